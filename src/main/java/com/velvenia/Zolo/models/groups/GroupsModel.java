package com.velvenia.Zolo.models.groups;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.bx;
import io.realm.internal.RealmObjectProxy;

/**
 * Persisted group. unreadCount and memberCount are plain ints with no bounds kept here.
 */
public class GroupsModel extends RealmObject implements bx {

        private String      groupName;
        private String      avatarUrl;
        private String      description;
        private int         memberCount;
        private int         groupType;
        private int         unreadCount;
        private String      createdAt;
        private boolean     muted;
        private boolean     pinned;
        private boolean     archived;
        private RealmList<MembersGroupModel> members;


    /**
     * Realm proxy subclasses bind to their context here, while unmanaged instances skip the call.
     */
    public GroupsModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int a() {
        return this.groupType;
    }

    /**
     * Kept outside the interface. a() reads it back.
     */
    public void setGroupType(final int type) {
        this.groupType = type;
    }

    /**
     * Stores the given list reference, and k() returns that same list.
     */
    public void setMembers(final RealmList<MembersGroupModel> membersModelRealmList) {
        this.members = membersModelRealmList;
    }

    /**
     * The name getter is k_(), while a(String) is its setter, so names do not pair by letter.
     */
    @Override
    public String k_() {
        return this.groupName;
    }

    @Override
    public void a(final String groupName) {
        this.groupName = groupName;
    }

    /**
     * Three boolean setters: a sets muted, b sets archived and c sets pinned. Their getters are h,
     * j and i in order of muted, pinned and archived.
     */
    @Override
    public void a(final boolean muted) {
        this.muted = muted;
    }

    @Override
    public void b(final int memberCount) {
        this.memberCount = memberCount;
    }

    @Override
    public void b(final String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void b(final boolean archived) {
        this.archived = archived;
    }

    @Override
    public int c() {
        return memberCount;
    }

    @Override
    public void c(final int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public void c(final String description) {
        this.description = description;
    }

    @Override
    public void c(final boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public String d() {
        return this.avatarUrl;
    }

    @Override
    public void d(final String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String e() {
        return this.description;
    }

    @Override
    public int f() {
        return this.unreadCount;
    }

    @Override
    public String g() {
        return this.createdAt;
    }

    @Override
    public boolean h() {
        return this.muted;
    }

    @Override
    public boolean i() {
        return this.archived;
    }

    @Override
    public boolean j() {
        return this.pinned;
    }

    @Override
    public RealmList<MembersGroupModel> k() {
        return this.members;
    }
}
