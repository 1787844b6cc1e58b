/*
 * Wraps a list of contacts with a setter but no getter. setContacts stores the caller's list
 * reference as given.
 */
package com.velvenia.Zolo.models.users.contacts;

import java.util.List;

public class SyncContacts {

    private List<ContactsModel> contacts;

    public final void setContacts(List<ContactsModel> contacts) {
        this.contacts = contacts;
    }
}
