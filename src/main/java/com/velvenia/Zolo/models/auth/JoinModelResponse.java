/*
 * Read-only result carrying a user id, display name, session token, status code and message, plus
 * verified, pending, registered and active flags. Each field has only a final getter and nothing
 * here assigns it, so an instance built with new reads null, false or 0 everywhere.
 */
package com.velvenia.Zolo.models.auth;

public class JoinModelResponse {
    private String  userId;
    private boolean verified;
    private boolean pending;
    private boolean registered;
    private int     statusCode;
    private String  message;
    private String  displayName;
    private boolean active;
    private String  sessionToken;

    public final String getUserId() {
        return userId;
    }

    public final boolean getVerified() {
        return verified;
    }

    public final boolean getPending() {
        return pending;
    }

    public final boolean getRegistered() {
        return registered;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final String getMessage() {
        return message;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final boolean getActive() {
        return active;
    }

    public final String getSessionToken() {
        return sessionToken;
    }
}
