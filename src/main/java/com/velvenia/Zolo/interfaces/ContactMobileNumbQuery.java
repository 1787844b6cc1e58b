/*
 * Holds constants for querying phone-number rows from the Android contacts provider: the content
 * URI, the filter URI for searches, and a six-column projection. Interface fields are implicitly
 * public, static and final, so callers read them directly without an instance.
 */
package com.velvenia.Zolo.interfaces;

import android.net.Uri;
import android.provider.ContactsContract;

public interface ContactMobileNumbQuery {
    // Content URI for phone numbers
    static final Uri contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    // The search/filter query Uri
    static final Uri contentFilterUri = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;

    // Columns to select
    static final String[] projection = {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DATA10
    };

}
