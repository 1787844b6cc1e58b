package com.velvenia.Zolo.models.groups;

import io.realm.RealmObject;
import io.realm.ca;
import io.realm.internal.RealmObjectProxy;

public class MembersGroupModel extends RealmObject implements ca {
        private int memberId;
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
     * Realm proxy subclasses bind to their context here, while unmanaged instances skip the call.
     */
    public MembersGroupModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int a() {
        return memberId;
    }

    /**
     * a(int) sets role, which is read back through l_(), not a().
     */
    @Override
    public void a(final int role) {
        this.role = role;
    }

    @Override
    public void a(final String name) {
        this.name = name;
    }

    /**
     * Boolean setters a, b, c and d write admin, blocked, muted and pinned. Their getters are f,
     * k, l and m.
     */
    @Override
    public void a(final boolean admin) {
        this.isAdmin = admin;
    }

    /**
     * joinedAt is an int, and c() reads it back.
     */
    @Override
    public void b(final int joinedAt) {
        this.joinedAt = joinedAt;
    }

    @Override
    public void b(final String phone) {
        this.phone = phone;
    }

    @Override
    public void b(final boolean blocked) {
        this.blocked = blocked;
    }

    @Override
    public int c() {
        return joinedAt;
    }

    @Override
    public void c(final String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public void c(final boolean muted) {
        this.muted = muted;
    }

    @Override
    public String d() {
        return name;
    }

    @Override
    public void d(final String status) {
        this.status = status;
    }

    @Override
    public void d(final boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public String e() {
        return this.phone;
    }

    @Override
    public void e(final String email) {
        this.email = email;
    }

    /**
     * f(String) sets displayName but f() returns isAdmin. The same letter reaches different fields
     * depending on the parameter list.
     */
    @Override
    public void f(final String displayName) {
        this.displayName = displayName;
    }

    @Override
    public boolean f() {
        return isAdmin;
    }

    @Override
    public String g() {
        return avatarUrl;
    }

    @Override
    public String h() {
        return status;
    }

    @Override
    public String i() {
        return email;
    }

    @Override
    public String j() {
        return displayName;
    }

    @Override
    public boolean k() {
        return blocked;
    }

    @Override
    public boolean l() {
        return muted;
    }

    @Override
    public int l_() {
        return role;
    }

    @Override
    public boolean m() {
        return pinned;
    }
}
