package com.velvenia.Zolo.models.users.contacts;

import io.realm.RealmObject;

/**
 * Links to a ContactsModel; if that contact is deleted from Realm, getContact returns null.
 */
public class UsersBlockModel extends RealmObject {

    private int id;

    private ContactsModel contact;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ContactsModel getContact() {
        return contact;
    }

    public void setContact(ContactsModel contact) {
        this.contact = contact;
    }
}
