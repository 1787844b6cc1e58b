/*
 * Realm-persisted group member holding user id, role, admin, blocked, muted and pinned flags,
 * name, display name, phone, email, avatar URL, status text and a joined-at int. It declares no
 * primary key, so Realm allows the same member to be stored as several rows.
 */
package com.velvenia.Zolo.models.groups;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class MembersGroupModel extends RealmObject {
        private int userId;
        private int groupID;
        private boolean isLeft;
        private boolean Deleted;
        private int role;
        private String name;
        private String phone;
        private boolean isAdmin;
        private String avatarUrl;
        private int joinedAt;
        private boolean blocked;
        private String status;
        private String email;
        private String displayName;
        private boolean pinned;
        private boolean muted;

    /**
     * Realm's proxy subclass gets its object context injected here; members created with new skip
     * the branch and remain unmanaged.
     */
    public MembersGroupModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getUserId() {
        return userId;
    }

    /**
     * role is an int with no range check, and it is stored apart from isAdmin; setting one never
     * changes the other.
     */
    public void setRole(final int role) {
        this.role = role;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Writes the isAdmin field behind isAdmin(); role keeps its current value.
     */
    public void setAdmin(final boolean admin) {
        this.isAdmin = admin;
    }

    public void setJoinedAt(final int joinedAt) {
        this.joinedAt = joinedAt;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    /**
     * Blocked, muted and pinned are plain flags; setting one leaves the others unchanged.
     */
    public void setBlocked(final boolean blocked) {
        this.blocked = blocked;
    }

    public int getJoinedAt() {
        return joinedAt;
    }

    public void setAvatarUrl(final String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setMuted(final boolean muted) {
        this.muted = muted;
    }

    public String getName() {
        return name;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setPinned(final boolean pinned) {
        this.pinned = pinned;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    /**
     * displayName is a separate field from name, so each must be set on its own.
     */
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isMuted() {
        return muted;
    }

    public int getRole() {
        return role;
    }

    public boolean isPinned() {
        return pinned;
    }
}
