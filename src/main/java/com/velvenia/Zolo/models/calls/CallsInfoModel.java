/*
 * Realm-persisted record of one call: id, status, type, SIM slot, subscription id, duration,
 * missed flag, phone number, contact name, date text and a linked ContactsModel. It declares no
 * primary key, so Realm accepts several rows with identical values. Each accessor reads or writes
 * a single field with no checks or conversion.
 */
package com.velvenia.Zolo.models.calls;

import com.velvenia.Zolo.models.users.contacts.ContactsModel;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

// stores one call info
public class CallsInfoModel extends RealmObject {
    private int callId;
    private int status;
    private String contactName;
    /**
     * The date is kept as text, so sorting or parsing depends on the format whichever caller
     * stores.
     */
    private String callDate;
    private int callType;
    /**
     * simSlot and subscriptionId are separate fields; setting one never updates the other.
     */
    private int simSlot;
    private int subscriptionId;
    private int duration;
    private boolean missed;
    private String phoneNumber;
    private ContactsModel contact;

    /**
     * Realm builds managed instances through a generated proxy subclass; for those, the object
     * context is injected here, while objects made with new skip the branch and stay unmanaged.
     */
    public CallsInfoModel() {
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

    public void setCallId(final int callId) {
        this.callId = callId;
    }

    public String getContactName() {
        return this.contactName;
    }

    public void setSubscriptionId(final int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getCallDate() {
        return this.callDate;
    }

    public int getCallId() {
        return this.callId;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isMissed() {
        return this.missed;
    }

    public int getSimSlot() {
        return simSlot;
    }

    public int getSubscriptionId() {
        return this.subscriptionId;
    }

    public ContactsModel getContact() {
        return contact;
    }
}
