/*
 * Each call builds a fresh service around the application instance. getUsersService also hands it
 * a Realm instance from the application, and APIService.with ignores its argument.
 */
package com.velvenia.Zolo.api;

import com.velvenia.Zolo.api.apiServices.AuthService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;

/**
 * Services for callers without a screen (services, receivers), bound to the application.
 */
public class APIHelper {

    public static AuthService getAuthService() {
        WhatsCloneApplication app = WhatsCloneApplication.getInstance();
        return new AuthService(app, APIService.with(app));
    }

    public static UsersService getUsersService() {
        WhatsCloneApplication app = WhatsCloneApplication.getInstance();
        return new UsersService(WhatsCloneApplication.getRealmDatabaseInstance(), app, APIService.with(app));
    }
}
