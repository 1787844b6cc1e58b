/*
 * Builds event objects whose fields are fixed once constructed, since no setters exist. Each
 * constructor sets the tag plus one group of fields, and every field it skips stays 0 or null. A
 * receiver must therefore read the getters that match the constructor used for a given tag. The
 * int constructors copy one or two numbers into several fields, so receivers can read the same
 * value under different names.
 */
package com.velvenia.Zolo.models.users;

import android.view.View;

import com.velvenia.Zolo.models.messages.MessagesModel;
import com.velvenia.Zolo.models.notifications.NotificationsModel;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;

import org.json.JSONObject;

/**
 * Event identified by a tag, carrying one of several optional payloads.
 */
public class Pusher {

    private String tag;

    private int code;

    private int from;

    private int to;

    private int depth;

    private int height;

    private int left;

    private int right;

    private int offset;

    private MessagesModel message;

    private ContactsModel contact;

    private NotificationsModel notification;

    private View view;

    private JSONObject payload;

    private String label;

    public Pusher(String tag) {
        this.tag = tag;
    }

    /**
     * A bare null as the second argument does not compile, because it matches the JSONObject,
     * MessagesModel, View, ContactsModel, NotificationsModel and String overloads. Cast the null
     * to choose one.
     */
    public Pusher(String tag, JSONObject payload) {
        this.tag = tag;
        this.payload = payload;
    }

    /**
     * Copies code into from, to, depth and height. new Pusher(t, 5) returns 5 from getCode,
     * getFrom, getTo, getDepth and getHeight, while getLeft, getRight and getOffset return 0.
     */
    public Pusher(String tag, int code) {
        this.tag = tag;
        this.code = code;
        this.from = this.code;
        this.to = this.code;
        this.depth = this.code;
        this.height = this.code;
    }

    /**
     * Mirrors the pair into left and right. new Pusher(t, 2, 7) gives 2 from getFrom and getLeft,
     * 7 from getTo and getRight, and 0 from getCode, getDepth and getHeight.
     */
    public Pusher(String tag, int from, int to) {
        this.tag = tag;
        this.to = to;
        this.from = from;
        this.left = from;
        this.right = to;
    }

    public Pusher(String tag, MessagesModel message) {
        this.tag = tag;
        this.message = message;
    }

    /**
     * Sets only from and message, so to, left and right stay 0.
     */
    public Pusher(String tag, int from, MessagesModel message) {
        this.tag = tag;
        this.message = message;
        this.from = from;
    }

    /**
     * The event holds a strong reference to the View, which keeps the view from being garbage
     * collected while the event is referenced.
     */
    public Pusher(String tag, View view) {
        this.tag = tag;
        this.view = view;
    }

    public Pusher(String tag, ContactsModel contact) {
        this.tag = tag;
        this.contact = contact;
    }

    public Pusher(String tag, NotificationsModel notification) {
        this.tag = tag;
        this.notification = notification;
    }

    public Pusher(String tag, String label) {
        this.tag = tag;
        this.label = label;
    }

    /**
     * Works like the label-only constructor but also sets offset; events built with the label-only
     * form return 0 from getOffset.
     */
    public Pusher(String tag, String label, int offset) {
        this.tag = tag;
        this.label = label;
        this.offset = offset;
    }

    public final int getLeft() {
        return this.left;
    }

    public final int getRight() {
        return this.right;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final int getTo() {
        return this.to;
    }

    public final int getFrom() {
        return this.from;
    }

    public final NotificationsModel getNotification() {
        return this.notification;
    }

    public final int getCode() {
        return this.code;
    }

    public final View getView() {
        return this.view;
    }

    public final MessagesModel getMessage() {
        return this.message;
    }

    public final JSONObject getPayload() {
        return this.payload;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getTag() {
        return this.tag;
    }

    public final ContactsModel getContact() {
        return this.contact;
    }
}
