/*
 * A Realm-stored status record that holds a total, a message and a read flag, keyed by statusId.
 */
package com.velvenia.Zolo.models.users.status;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class StatusModel extends RealmObject {
    /**
     * Realm primary key, so each stored status has a distinct statusId; this class has a getter
     * for it but no setter.
     */
    @PrimaryKey
    private int statusId;
    private int total;
    private String message;
    private boolean read;

    public int getStatusId() {
        return statusId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getTotal() {
        return total;
    }

    public boolean isRead() {
        return read;
    }

    public String getMessage() {
        return message;
    }

}
