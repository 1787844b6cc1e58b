/*
 * Service that, one second after it is created, starts MainService if a token is stored and the
 * service has not been disabled in preferences.
 */
package com.velvenia.Zolo.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.velvenia.Zolo.helpers.PreferenceManager;

public class BootService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new Handler().postDelayed(() -> {
            if (PreferenceManager.getToken(BootService.this) != null && !PreferenceManager.isServiceDisabled(BootService.this))
                startService(new Intent(BootService.this, MainService.class));
        }, 1000);
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, which reruns
     * onCreate and its delayed check.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
