package com.velvenia.Zolo.models.users.contacts;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Links to a ContactsModel; if that contact is deleted from Realm, getContactsModel returns null.
 */
public class UsersBlockModel extends RealmObject {

    @PrimaryKey
    private int id;

    private ContactsModel contactsModel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ContactsModel getContactsModel() {
        return contactsModel;
    }

    public void setContactsModel(ContactsModel contactsModel) {
        this.contactsModel = contactsModel;
    }
}
