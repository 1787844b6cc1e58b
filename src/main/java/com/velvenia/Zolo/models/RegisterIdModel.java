/*
 * Write-only holder for a register id; no getter reads it back.
 */
package com.velvenia.Zolo.models;

public class RegisterIdModel {
    private String      registerId;

    public final void setRegisterId(final String registerId) {
        this.registerId = registerId;
    }
}
