/*
 * Result of a status request: a success flag and a message, exposed only through final getters.
 */
package com.velvenia.Zolo.models.users.status;

public class StatusResponse {
    private boolean success;
    private String message;

    public final boolean isSuccess() {
        return success;
    }

    public final String getMessage() {
        return message;
    }
}
