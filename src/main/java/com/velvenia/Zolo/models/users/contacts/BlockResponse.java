package com.velvenia.Zolo.models.users.contacts;

/**
 * No setters: success stays false and message stays null unless filled reflectively.
 */
public class BlockResponse {

    private String message;
    private boolean success;

    public final boolean isSuccess() {
        return this.success;
    }

    public final String getMessage() {
        return this.message;
    }
}
