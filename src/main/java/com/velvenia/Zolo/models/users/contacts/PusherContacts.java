/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.velvenia.Zolo.models.users.contacts;

public class PusherContacts {
}
