/*
 * Write-only holder for a status text and a numeric status type, each set through a final setter.
 */
package com.velvenia.Zolo.models.users.status;

public class EditStatus {
    private String statusText;
    private int statusType;

    public final void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public final void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
