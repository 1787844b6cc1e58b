/*
 * Holds one conversation as a Realm row keyed by an int id, with display text, counters, flags and
 * a list of its MessagesModel rows. The class only stores what callers set and computes nothing,
 * so the message list, messageCount, lastMessage and LastMessageId agree only if the code that
 * writes them keeps them in step. Four fields carry Gson's @Expose. When Gson is built with
 * excludeFieldsWithoutExposeAnnotation, those four are the only fields it serializes or
 * deserializes.
 */
package com.velvenia.Zolo.models.messages;

import com.google.gson.annotations.Expose;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ConversationsModel extends RealmObject {

    /**
     * Realm assigns no key, so callers pick the id. copyToRealm with an id already stored throws,
     * while copyToRealmOrUpdate overwrites that row.
     */
    @PrimaryKey
    private int id;

    /**
     * This integer count is separate from the String unreadMessageCounter below, and setting one
     * never changes the other.
     */
    @Expose
    private int unreadCount;

    /**
     * pinned, archived and priority are independent of each other, so an archived conversation can
     * still be pinned or carry any priority.
     */
    @Expose
    private boolean pinned;

    @Expose
    private boolean archived;

    @Expose
    private int priority;

    private String name;
    private String avatar;
    private int messageCount;
    private String lastMessage;
    /**
     * Times and dates are kept as text in whatever format the writer used, and nothing here parses
     * them. Sorting on them is string order, where "9:05" sorts after "10:00".
     */
    private String lastMessageTime;
    private String draft;
    private String status;
    private int type;
    private int sortOrder;
    /**
     * Holds Realm links to messages, while each message records its conversation only by the plain
     * int conversationId. Neither side updates the other.
     */
    private RealmList<MessagesModel> messages;
    private boolean muted;
    /**
     * Realm column names follow the field names, so renaming RecipientID, groupID or LastMessageId
     * changes the stored schema and needs a migration.
     */
    private int RecipientID;
    private int groupID;
    private int LastMessageId;
    private boolean isGroup;
    private String unreadMessageCounter;
    private String messageDate;
    private boolean createdOnline;
    private String phone;
    private String email;

    public final void setMuted(boolean isMuted) {
        this.muted = isMuted;
    }

    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }

    /**
     * The list is returned as a raw RealmList. Its elements are MessagesModel rows, but callers
     * read them as Object and must cast.
     */
    public RealmList getMessages() {
        return messages;
    }

    public void setMessages(RealmList messages) {
        this.messages = messages;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public String getDraft() {
        return draft;
    }

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isArchived() {
        return archived;
    }

    public int getPriority() {
        return priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the decimal text of the number, so setStatus(3) makes getStatus return "3". The
     * String overload stores its text unchanged.
     */
    public void setStatus(int status) {
        this.status = String.valueOf(status);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getRecipientId() {
        return RecipientID;
    }

    public void setRecipientId(int recipientId) {
        this.RecipientID = recipientId;
    }

    public int getGroupId() {
        return groupID;
    }

    public void setGroupId(int groupId) {
        this.groupID = groupId;
    }

    public int getLastMessageId() {
        return LastMessageId;
    }

    public void setLastMessageId(int lastMessageId) {
        this.LastMessageId = lastMessageId;
    }

    /**
     * This flag is not derived from groupID or RecipientID, and a row can hold both ids whatever
     * the flag says.
     */
    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        this.isGroup = group;
    }

    public String getUnreadMessageCounter() {
        return unreadMessageCounter;
    }

    public void setUnreadMessageCounter(String unreadMessageCounter) {
        this.unreadMessageCounter = unreadMessageCounter;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public boolean isCreatedOnline() {
        return createdOnline;
    }

    public void setCreatedOnline(boolean createdOnline) {
        this.createdOnline = createdOnline;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
