package com.velvenia.Zolo.models.calls;

import com.velvenia.Zolo.models.users.contacts.ContactsModel;

import io.realm.RealmObject;
import io.realm.br;
import io.realm.internal.RealmObjectProxy;

// stores one call info
public class CallsInfoModel extends RealmObject implements br {
    private String callId;
    private int status;
    private String contactName;
    private String callDate;
    private int callType;
    private int simSlot;
    private int subscriptionId;
    private int duration;
    private boolean missed;
    private String phoneNumber;
    private ContactsModel contact;

    /**
     * Realm-managed instances are generated proxy subclasses. This binds them to their Realm
     * context, while plain unmanaged instances skip it.
     */
    public CallsInfoModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int a() {
        return this.callType;
    }

    /**
     * Not part of the implemented interface, unlike the one-letter methods. a() is its getter.
     */
    public void setCallType(final int callType) {
        this.callType = callType;
    }

    @Override
    public void a(final ContactsModel contact) {
        this.contact = contact;
    }

    /**
     * Overloads share letters across types: a(String) sets phoneNumber and a(boolean) sets missed,
     * so changing a parameter type writes another field.
     */
    @Override
    public void a(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void a(final boolean missed) {
        this.missed = missed;
    }

    @Override
    public void b(final int duration) {
        this.duration = duration;
    }

    @Override
    public void b(final String contactName) {
        this.contactName = contactName;
    }

    @Override
    public int c() {
        return this.duration;
    }

    @Override
    public void c(final int status) {
        this.status = status;
    }

    @Override
    public void c(final String callDate) {
        this.callDate = callDate;
    }

    @Override
    public String d() {
        return phoneNumber;
    }

    @Override
    public void d(final int simSlot) {
        this.simSlot = simSlot;
    }

    @Override
    public void d(final String callId) {
        this.callId = callId;
    }

    @Override
    public String e() {
        return this.contactName;
    }

    @Override
    public void e(final int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @Override
    public String f() {
        return this.callDate;
    }

    @Override
    public String g() {
        return this.callId;
    }

    @Override
    public int h() {
        return this.status;
    }

    @Override
    public boolean h_() {
        return this.missed;
    }

    @Override
    public int i() {
        return simSlot;
    }

    /**
     * Letters do not match CallsModel: here j() gives subscriptionId, while there it gives the
     * contact.
     */
    @Override
    public int j() {
        return this.subscriptionId;
    }

    @Override
    public ContactsModel k() {
        return contact;
    }
}
