/*
 * Realm-persisted group keyed by a unique int id, holding name, avatar URL, description,
 * creation-time text, unread and member counts, muted, pinned and archived flags, and a RealmList
 * of MembersGroupModel. Every accessor reads or writes one field with no checks, so counts accept
 * any int, including negatives.
 */
package com.velvenia.Zolo.models.groups;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class GroupsModel extends RealmObject {

        private String      groupName;
        private String      avatarUrl;
        private String      description;
        private int         memberCount;
        /**
         * Being the primary key, id is unique among stored groups, so two groups cannot be saved
         * as separate rows under one id.
         */
        @PrimaryKey
        private int         id;
        private int         unreadCount;
        private String      createdAt;
        private boolean     muted;
        private boolean     pinned;
        private boolean     archived;
        private RealmList<MembersGroupModel> members;


    /**
     * For Realm's generated proxy subclass the object context is injected here; a group created
     * with new stays unmanaged until copied into a realm.
     */
    public GroupsModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() {
        return this.id;
    }

    /**
     * The group id, stored as id; getId() reads it back.
     */
    public void setId(final int id) {
        this.id = id;
    }

    /**
     * Stores the given list reference, and getMembers() returns that same list.
     */
    public void setMembers(final RealmList<MembersGroupModel> membersModelRealmList) {
        this.members = membersModelRealmList;
    }

    /**
     * The group's name.
     */
    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    /**
     * Three boolean flags: muted, archived and pinned.
     */
    public void setMuted(final boolean muted) {
        this.muted = muted;
    }

    /**
     * memberCount is independent of the members list; callers that change the list must update
     * this count themselves to keep them equal.
     */
    public void setMemberCount(final int memberCount) {
        this.memberCount = memberCount;
    }

    public void setAvatarUrl(final String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setArchived(final boolean archived) {
        this.archived = archived;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /**
     * Accepts any int; the class does not clamp the unread count at zero.
     */
    public void setUnreadCount(final int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setPinned(final boolean pinned) {
        this.pinned = pinned;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    /**
     * createdAt is text, so its format is whatever the caller passes.
     */
    public void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDescription() {
        return this.description;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public boolean isArchived() {
        return this.archived;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public RealmList<MembersGroupModel> getMembers() {
        return this.members;
    }
}
