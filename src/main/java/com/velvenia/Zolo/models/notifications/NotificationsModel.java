/*
 * Plain, non-persisted notification holder. priority has a setter but no getter, so it can be read
 * back only by reflection, while every other field has both accessors. Until set, numbers stay 0,
 * read stays false and strings stay null.
 */
package com.velvenia.Zolo.models.notifications;

public class NotificationsModel {

    private String title;
    private String sender;
    private String avatar;
    private String thumbnail;
    private int count;
    private int priority;
    private int level;
    private String kind;
    private boolean read;
    /**
     * The payload is kept as a String, so callers that need structured data must parse it. Pusher,
     * by contrast, carries a JSONObject.
     */
    private String payload;
    /**
     * As a 32-bit int, this timestamp cannot hold values above 2147483647.
     */
    private int timestamp;
    private String body;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSender() {
        return this.sender;
    }

    public final void setSender(String sender) {
        this.sender = sender;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final String getKind() {
        return this.kind;
    }

    public final void setKind(String kind) {
        this.kind = kind;
    }

    public final boolean isRead() {
        return this.read;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }

    public final String getPayload() {
        return this.payload;
    }

    public final void setPayload(String payload) {
        this.payload = payload;
    }

    public final int getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public final String getBody() {
        return this.body;
    }

    public final void setBody(String body) {
        this.body = body;
    }
}
