package com.velvenia.Zolo.activities.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.api.APIHelper;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.receivers.NetworkChangeListener;

/**
 * Deleting the account: the button asks the server to send a deletion code to the user's phone by
 * SMS. SmsReceiverBroadCast hands the code to SMSVerificationService, which confirms it and closes
 * this screen through the local broadcast package name + "closeDeleteAccountActivity"; the session
 * then ends as a gone session does (preferences cleared, data deleted, the welcome screen).
 */
public class DeleteAccountActivity extends AppCompatActivity {

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkChangeListener.logout(DeleteAccountActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        findViewById(R.id.btnDeleteAccount).setOnClickListener(v -> APIHelper.getUsersService().deleteAccount()
                .subscribe(response -> AppHelper.showToast(this, response.getMessage()),
                        throwable -> AppHelper.showToast(this, getString(R.string.please_check_internet_connection))));
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(getPackageName() + "closeDeleteAccountActivity"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
