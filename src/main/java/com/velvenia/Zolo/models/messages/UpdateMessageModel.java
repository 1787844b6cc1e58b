/*
 * Plain, non-persisted bundle of message update values, unlike the Realm models. Only version,
 * offset and readCount have getters. Every other field can be written but not read back through
 * this class, so it can be read only by reflection, such as a JSON serializer. Until set, ints
 * stay 0, pinned stays false and strings stay null.
 */
package com.velvenia.Zolo.models.messages;

public class UpdateMessageModel {

    /**
     * readCount is a numeric count, separate from the boolean read flags of the stored models.
     */
    private int readCount;
    private int state;
    private String body;
    private String recipient;
    private String sender;
    private String caption;
    private String mimeType;
    private String thumbnail;
    private String location;
    private String hash;
    private String token;
    private String avatar;
    private String link;
    private String title;
    private String subtitle;

    /**
     * version, offset and index default to 0, so a 0 cannot tell an unset value from a real zero.
     */
    private int version;
    private int offset;
    private int index;

    private String extra;
    private String chatId;
    private boolean pinned;

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setSender(String sender) {
        this.sender = sender;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setHash(String hash) {
        this.hash = hash;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public final void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getReadCount() {
        return this.readCount;
    }


    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }
}
