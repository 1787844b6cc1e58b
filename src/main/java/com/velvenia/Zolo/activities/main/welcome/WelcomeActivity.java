package com.velvenia.Zolo.activities.main.welcome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.AuthService;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.models.auth.LoginModel;

/**
 * The launcher. The user enters a phone number and picks a country, then joins; the server sends
 * the SMS code, which SmsReceiverBroadCast hands to SMSVerificationService. That service closes
 * this screen through the local broadcast package name + "closeWelcomeActivity".
 */
public class WelcomeActivity extends AppCompatActivity {

    private static final int PICK_COUNTRY = 1;
    private EditText phoneNumber;
    private TextView countryName;
    private String countryIso;
    private AuthService authService;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored session token means the user is signed in already; a new user who gave no name yet completes the registration first.
        if (PreferenceManager.getToken(this) != null) {
            startActivity(new Intent(this, PreferenceManager.needsCompleteRegistration(this) ? CompleteRegistrationActivity.class : MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        phoneNumber = findViewById(R.id.phoneNumber);
        countryName = findViewById(R.id.countryName);
        authService = new AuthService(this, APIService.with(this));
        countryName.setOnClickListener(v -> startActivityForResult(new Intent(this, CountryActivity.class), PICK_COUNTRY));
        findViewById(R.id.btnJoin).setOnClickListener(v -> join());
        findViewById(R.id.btnResend).setOnClickListener(v -> resend());
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(getPackageName() + "closeWelcomeActivity"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_COUNTRY && resultCode == RESULT_OK && data != null) {
            countryIso = data.getStringExtra("countryIso");
            countryName.setText(data.getStringExtra("countryName"));
        }
    }

    /**
     * The phone number goes as the username and the country ISO code as the password. An accepted
     * join keeps the phone and the pending token that the SMS verification turns into the session.
     */
    private void join() {
        final String phone = phoneNumber.getText().toString().trim();
        LoginModel loginModel = new LoginModel();
        loginModel.setUsername(phone);
        loginModel.setPassword(countryIso);
        authService.join(loginModel).subscribe(response -> {
            if (response.getActive()) {
                PreferenceManager.setPhone(this, phone);
                PreferenceManager.setPendingToken(this, response.getSessionToken());
            }
            AppHelper.showToast(this, response.getMessage());
        }, throwable -> AppHelper.showToast(this, getString(R.string.please_check_internet_connection)));
    }

    private void resend() {
        authService.resend(phoneNumber.getText().toString().trim())
                .subscribe(response -> AppHelper.showToast(this, response.getMessage()),
                        throwable -> AppHelper.showToast(this, getString(R.string.please_check_internet_connection)));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
