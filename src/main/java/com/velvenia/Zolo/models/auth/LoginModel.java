/*
 * Write-only credentials holder: username and password can be set, but no getter reads them back.
 */
package com.velvenia.Zolo.models.auth;

public class LoginModel {
    private String password;
    private String username;

    public final void setUsername(final String username) {
        this.username = username;
    }
    public final void setPassword(final String password) {
        this.password = password;
    }}
