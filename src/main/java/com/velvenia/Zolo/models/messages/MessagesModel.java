/*
 * Stores one chat message as a Realm row keyed by an int id. Several values appear twice in
 * different forms: body and message, sender and senderId, recipient and recipientId, timestamp and
 * date, and fileUrl alongside the per-kind file paths. The class keeps no link between the two
 * forms, so the writing code decides which of each pair is filled, and readers must check the one
 * that was set. The conversation is referenced only by its int id, not by a Realm link.
 */
package com.velvenia.Zolo.models.messages;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MessagesModel extends RealmObject {

    /**
     * Callers must choose an unused id because Realm assigns none. copyToRealm rejects a
     * duplicate, while copyToRealmOrUpdate replaces the stored row.
     */
    @PrimaryKey
    private int id;
    private String uid;
    private String body;
    private String sender;
    private String recipient;
    private int type;
    /**
     * The read flag and the int status are stored independently, so marking a message read leaves
     * status unchanged.
     */
    private boolean read;
    private int status;
    /**
     * As a 32-bit int this holds at most 2147483647. Narrowing a larger long such as 3000000000L
     * to int yields -1294967296.
     */
    private int timestamp;
    /**
     * Not computed from the file fields below; it holds whatever the writer set.
     */
    private int attachmentCount;
    private int priority;
    private String fileUrl;
    private String thumbnail;
    private String mimeType;
    private String caption;
    private String location;
    private boolean starred;
    /**
     * This is a soft flag: setting it keeps the row in Realm, so queries still return the message
     * unless they filter on deleted.
     */
    private boolean deleted;
    private String extra;
    private String signature;
    private String date;
    private String phone;
    private String username;
    private String message;
    private int senderID;
    private int recipientID;
    /**
     * A plain int, not a Realm link. Realm does not check it against ConversationsModel ids, and
     * deleting that conversation leaves this value unchanged.
     */
    private int conversationID;
    private int groupID;
    private boolean isGroup;
    /**
     * The per-kind file paths are separate from fileUrl, thumbnail and localPath, and none of them
     * is filled from another.
     */
    private String imageFile;
    private String videoFile;
    private String audioFile;
    private String documentFile;
    private String videoThumbnailFile;
    /**
     * Duration and size are stored as text, so sorting or summing them needs parsing first. As
     * strings, "10" sorts before "9".
     */
    private String duration;
    private String fileSize;
    /**
     * These two flags are independent, and nothing here stops both being true at once.
     */
    private boolean fileUpload;
    private boolean fileDownload;
    private String localPath;

    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public String getBody() {
        return body;
    }

    public String getSender() {
        return sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public int getType() {
        return type;
    }

    public boolean isRead() {
        return read;
    }

    public int getStatus() {
        return status;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public int getPriority() {
        return priority;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getCaption() {
        return caption;
    }

    public String getLocation() {
        return location;
    }

    public boolean isStarred() {
        return starred;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getExtra() {
        return extra;
    }

    public String getSignature() {
        return signature;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSenderId() {
        return senderID;
    }

    public void setSenderId(int senderId) {
        this.senderID = senderId;
    }

    public int getRecipientId() {
        return recipientID;
    }

    public void setRecipientId(int recipientId) {
        this.recipientID = recipientId;
    }

    public int getConversationId() {
        return conversationID;
    }

    public void setConversationId(int conversationId) {
        this.conversationID = conversationId;
    }

    public int getGroupId() {
        return groupID;
    }

    public void setGroupId(int groupId) {
        this.groupID = groupId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        this.isGroup = group;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getDocumentFile() {
        return documentFile;
    }

    public void setDocumentFile(String documentFile) {
        this.documentFile = documentFile;
    }

    public String getVideoThumbnailFile() {
        return videoThumbnailFile;
    }

    public void setVideoThumbnailFile(String videoThumbnailFile) {
        this.videoThumbnailFile = videoThumbnailFile;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isFileUpload() {
        return fileUpload;
    }

    public void setFileUpload(boolean fileUpload) {
        this.fileUpload = fileUpload;
    }

    public boolean isFileDownload() {
        return fileDownload;
    }

    public void setFileDownload(boolean fileDownload) {
        this.fileDownload = fileDownload;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
