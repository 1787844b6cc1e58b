/*
 * Reacts to connectivity broadcasts for a signed-in user by asking the server whether it is
 * reachable. Two seconds later it combines that answer with the device's active network state. The
 * result is passed to a static NetworkListener and decides whether MainService is stopped or
 * restarted. The server answer reaches the delayed task only through the serverAvailable field.
 * logout wipes the stored session and local data, then relaunches the app at the welcome screen.
 */
package com.velvenia.Zolo.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.main.welcome.WelcomeActivity;
import com.velvenia.Zolo.api.APIHelper;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.backup.RealmBackupRestore;
import com.velvenia.Zolo.helpers.ForegroundRuning;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.interfaces.NetworkListener;
import com.velvenia.Zolo.services.MainService;

public class NetworkChangeListener extends BroadcastReceiver {

    /**
     * Written by the server-check callbacks and read by the delayed task; it stays false until a
     * check answers connected.
     */
    private boolean serverAvailable = false;

    /**
     * Single static slot, so setting it replaces any earlier listener; while it is null, nobody is
     * notified.
     */
    public static NetworkListener listener;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String token = PreferenceManager.getToken(context);
        // Without a stored token the broadcast is ignored entirely, so there is no server check,
        // no listener call and no service change.
        if (token != null) {
            APIHelper.getUsersService().checkNetwork().subscribe(model -> {
                if (model.getConnected())
                    serverAvailable = true;
                else {
                    serverAvailable = false;
                    // The blocking dialog only appears while the app is in the foreground, and its
                    // single button logs out.
                    if (ForegroundRuning.get().isForeground()) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.server_unavailable_message);
                        builder.setPositiveButton(R.string.server_unavailable_logout, (dialog, which) -> logout(context));
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
            }, error -> resetServerAvailable());
            // The two-second delay gives the server check time to answer; if it has not answered,
            // serverAvailable keeps whatever value it held before.
            new Handler().postDelayed(() -> {
                ConnectivityManager cm =
                        (ConnectivityManager) context.getApplicationContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();

                if (NetworkChangeListener.listener != null)
                    NetworkChangeListener.listener.onNetworkChanged(isConnected, serverAvailable);

                // If both are down, MainService is stopped; if both are up, the network is
                // restored and the service restarted; a mixed state, such as network up but server
                // unreachable, only logs.
                if (!isConnected && !serverAvailable)
                    context.getApplicationContext().stopService(new Intent(context.getApplicationContext(), MainService.class));
                else if (isConnected && serverAvailable) {
                    AppHelper.logCat();
                    AppHelper.onNetworkRestored();
                    // The restart runs two seconds after this task, so about four seconds after
                    // the broadcast.
                    new Handler().postDelayed(() -> MainService.restart(context), 2000);
                    return;
                }
                AppHelper.logCat();
            }, 2000);
        }
    }

    /**
     * Serves as the error callback of the server check, so a failed request counts as the server
     * being unavailable.
     */
    final void resetServerAvailable() throws Exception {
        this.serverAvailable = false;
    }

    public static final void logout(final Context context) {
        PreferenceManager.setMessage(context, null);
        PreferenceManager.setUserId(context, 0);
        PreferenceManager.setPhone(context, null);
        PreferenceManager.setToken(context, null);
        PreferenceManager.setSessionExpired(context, false);
        PreferenceManager.setUserData(context, null);
        RealmBackupRestore.deleteData(context);
        AppHelper.deleteCache(context);
        Intent mStartActivity = new Intent(context, WelcomeActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // FLAG_ONE_SHOT lets the pending intent fire once; the alarm set 100 ms ahead opens
        // WelcomeActivity after System.exit ends the current process.
        PendingIntent mPendingIntent = PendingIntent.getActivity(WhatsCloneApplication.getInstance().getBaseContext(), 0, mStartActivity,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) WhatsCloneApplication.getInstance().getBaseContext().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(2);
    }
}
