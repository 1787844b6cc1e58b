package com.velvenia.Zolo.models.calls;

import com.velvenia.Zolo.models.users.contacts.ContactsModel;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.bu;
import io.realm.internal.RealmObjectProxy;

/**
 * Holds the same call fields as CallsInfoModel, plus a list of CallsInfoModel entries.
 */
public class CallsModel extends RealmObject implements bu {
    private String callId;
    private int status;
    private String contactName;
    private String callDate;
    private int callType;
    private int simSlot;
    private int duration;
    private boolean missed;
    private String phoneNumber;
    private ContactsModel contact;
    private RealmList<CallsInfoModel> callsInfo;

    /**
     * Binds Realm proxy instances to their context, as in CallsInfoModel. Unmanaged instances skip
     * it.
     */
    public CallsModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int a() {
        return this.callType;
    }

    public void setCallType(final int callType) {
        this.callType = callType;
    }

    @Override
    public void a(final ContactsModel contact) {
        this.contact = contact;
    }

    /**
     * Setter outside the interface. k() returns this list, and a fresh unmanaged instance holds
     * null.
     */
    public void setCallsInfo(final RealmList<CallsInfoModel> callsInfo) {
        this.callsInfo = callsInfo;
    }

    /**
     * a(String) writes phoneNumber and a(boolean) writes missed. The argument type alone picks the
     * field.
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
    public int i() {
        return simSlot;
    }

    /**
     * Unlike CallsInfoModel, j() returns the contact and missed moves to j_(), so callers must not
     * assume shared letters.
     */
    @Override
    public ContactsModel j() {
        return contact;
    }

    @Override
    public boolean j_() {
        return this.missed;
    }

    @Override
    public RealmList<CallsInfoModel> k() {
        return callsInfo;
    }
}
