/*
 * Tracks whether any activity of the app is started by counting start callbacks minus stop
 * callbacks, through the one shared instance that get() returns. The count only moves once that
 * instance is registered as the application's lifecycle callbacks.
 */
package com.velvenia.Zolo.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started screens: the app is in the foreground while one is started.
 */
public class ForegroundRuning implements Application.ActivityLifecycleCallbacks {

    private static final ForegroundRuning instance = new ForegroundRuning();
    private int started;

    public static ForegroundRuning get() {
        return instance;
    }

    public boolean isForeground() {
        // When one screen hands over to the next, the next one starts before the previous one
        // stops. The count goes 1, 2, 1 and never reads 0 in between.
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
