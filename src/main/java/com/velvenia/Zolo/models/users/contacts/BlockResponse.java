package com.velvenia.Zolo.models.users.contacts;

/**
 * No setters: blocked stays false and reason stays null unless filled reflectively.
 */
public class BlockResponse {

    private String reason;
    private boolean blocked;

    public final boolean isBlocked() {
        return this.blocked;
    }

    public final String getReason() {
        return this.reason;
    }
}
