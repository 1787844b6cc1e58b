package com.velvenia.Zolo.helpers;

import android.database.Cursor;
import android.net.Uri;

import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.interfaces.ContactMobileNumbQuery;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone book: its numbers with their names, read through ContactsContract.
 */
public class UtilsPhone {

    /**
     * Every number of the phone book as a contact with its phone and display name.
     */
    public static List<ContactsModel> getPhoneContacts() {
        List<ContactsModel> contacts = new ArrayList<>();
        Cursor cursor = WhatsCloneApplication.getInstance().getContentResolver().query(ContactMobileNumbQuery.contentUri, ContactMobileNumbQuery.projection, null, null, null);
        if (cursor == null) {
            return contacts;
        }
        while (cursor.moveToNext()) {
            ContactsModel contact = new ContactsModel();
            contact.setDisplayName(cursor.getString(1));
            contact.setPhone(cursor.getString(4));
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    /**
     * The phone book's name for the number, or null when it has none.
     */
    public static String getContactName(String phone) {
        if (phone == null) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactMobileNumbQuery.contentFilterUri, Uri.encode(phone));
        Cursor cursor = WhatsCloneApplication.getInstance().getContentResolver().query(uri, ContactMobileNumbQuery.projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        String name = cursor.moveToFirst() ? cursor.getString(1) : null;
        cursor.close();
        return name;
    }
}
