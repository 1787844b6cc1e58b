/*
 * Read-only reply holding a name, an email and a verified flag. With no setters, the values stay
 * null and false unless reflection, such as a JSON deserializer, fills them.
 */
package com.velvenia.Zolo.models.users.contacts;

public class ProfileResponse {

    private String name;
    private String email;
    private boolean verified;

    public final String getName() {
        return this.name;
    }

    public final boolean isVerified() {
        return this.verified;
    }

    public final String getEmail() {
        return this.email;
    }
}
