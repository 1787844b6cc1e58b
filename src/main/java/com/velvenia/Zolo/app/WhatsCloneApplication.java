package com.velvenia.Zolo.app;

import android.app.Application;

import com.velvenia.Zolo.helpers.ForegroundRuning;

import io.realm.Realm;

/**
 * The application: opens the Realm store and tracks whether a screen is in the foreground.
 */
public class WhatsCloneApplication extends Application {

    private static WhatsCloneApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
        registerActivityLifecycleCallbacks(ForegroundRuning.get());
    }

    public static WhatsCloneApplication getInstance() {
        return instance;
    }

    public static Realm getRealmDatabaseInstance() {
        return Realm.getDefaultInstance();
    }
}
