/*
 * Read-only reply holding a success flag and a register id; this class never assigns either.
 */
package com.velvenia.Zolo.models;

public class RegisterIDResponse {

    private     boolean     success;
    private     String      registerId;

    public final boolean getSuccess() {
        return success;
    }

    public final String getRegisterId() {
        return registerId;
    }
}
