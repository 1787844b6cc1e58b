/*
 * Realm-persisted call entry keyed by a unique int id, repeating the per-call fields of
 * CallsInfoModel except subscription id and adding a RealmList of CallsInfoModel entries. The
 * summary fields and the list are set independently, so nothing here keeps duration, missed or
 * status consistent with the linked entries.
 */
package com.velvenia.Zolo.models.calls;

import com.velvenia.Zolo.models.users.contacts.ContactsModel;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class CallsModel extends RealmObject {
    /**
     * As the primary key, id is unique among stored CallsModel objects, so two calls cannot be
     * saved under one value.
     */
    @PrimaryKey
    private int id;
    private int status;
    private String contactName;
    /**
     * callDate is plain text, as in CallsInfoModel, so its format is whatever the caller stores.
     */
    private String callDate;
    private int callType;
    private int simSlot;
    private int duration;
    private boolean missed;
    private String phoneNumber;
    private ContactsModel contact;
    private RealmList<CallsInfoModel> callsInfo;

    /**
     * Realm's generated proxy subclass needs its object context injected on construction; an
     * instance made with new is not a proxy and stays an unmanaged object.
     */
    public CallsModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getCallType() {
        return this.callType;
    }

    public void setCallType(final int callType) {
        this.callType = callType;
    }

    public void setContact(final ContactsModel contact) {
        this.contact = contact;
    }

    /**
     * Replaces the linked list as a whole rather than appending entries to the current one.
     */
    public void setCallsInfo(final RealmList<CallsInfoModel> callsInfo) {
        this.callsInfo = callsInfo;
    }

    public void setPhoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setMissed(final boolean missed) {
        this.missed = missed;
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    public void setContactName(final String contactName) {
        this.contactName = contactName;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setCallDate(final String callDate) {
        this.callDate = callDate;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setSimSlot(final int simSlot) {
        this.simSlot = simSlot;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getContactName() {
        return this.contactName;
    }

    public String getCallDate() {
        return this.callDate;
    }

    public int getId() {
        return this.id;
    }

    public int getStatus() {
        return this.status;
    }

    public int getSimSlot() {
        return simSlot;
    }

    public ContactsModel getContact() {
        return contact;
    }

    public boolean isMissed() {
        return this.missed;
    }

    public RealmList<CallsInfoModel> getCallsInfo() {
        return callsInfo;
    }
}
