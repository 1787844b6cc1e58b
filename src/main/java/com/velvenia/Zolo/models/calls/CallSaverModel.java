/*
 * Write-only record of one call: int start and end times, plus contact id, phone and direction
 * strings. Every member is a final setter, so nothing reads the values back through this class.
 */
package com.velvenia.Zolo.models.calls;

public class CallSaverModel{
    private int startTime, endTime;
    private String contactId, phone, direction;
    public final void setStartTime(final int startTime) {
        this.startTime = startTime;
    }
    public final void setEndTime(final int endTime) {
        this.endTime = endTime;
    }
    public final void setContactId(final String contactId) {
        this.contactId = contactId;
    }
    public final void setPhone(final String phone) {
        this.phone = phone;
    }
    public final void setDirection(final String direction) {
        this.direction = direction;
    }


}
