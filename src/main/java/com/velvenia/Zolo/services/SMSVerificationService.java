/*
 * Handles a verification code passed in an Intent, either confirming a phone registration or
 * confirming account deletion with the server. A successful registration stores the session in
 * preferences and opens one of three screens, depending on the account's state. On success, both
 * paths close the screen that started them through a local broadcast. On rejection or a request
 * error, they show a toast.
 */
package com.velvenia.Zolo.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.activities.main.PreMainActivity;
import com.velvenia.Zolo.activities.main.welcome.CompleteRegistrationActivity;
import com.velvenia.Zolo.api.APIHelper;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.PreferenceManager;

public class SMSVerificationService extends IntentService {
    /**
     * IntentService processes queued intents one at a time on a worker thread; the name given here
     * labels that thread.
     */
    public SMSVerificationService() {
        super(SMSVerificationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null){
            final String code = intent.getStringExtra("code");
            // A missing register extra defaults to true, so the registration path is taken.
            if(intent.getBooleanExtra("register", true))
                APIHelper.getAuthService().verifyUser(code).subscribe(joinModelResponse -> {
                    if (joinModelResponse.getActive()) {
                        PreferenceManager.setVerified(SMSVerificationService.this, true);
                        // The status code is saved as the user id first; the registered branch
                        // below then overwrites it with the real user id.
                        PreferenceManager.setUserId(SMSVerificationService.this, joinModelResponse.getStatusCode());
                        PreferenceManager.setMessage(SMSVerificationService.this, joinModelResponse.getMessage());
                        PreferenceManager.setSessionExpired(SMSVerificationService.this, false);
                        // The token held as pending during sign-up becomes the active token only
                        // once the code is accepted.
                        PreferenceManager.setToken(SMSVerificationService.this, PreferenceManager.getPendingToken(SMSVerificationService.this));
                        // A registered account goes to PreMainActivity and a pending one goes
                        // straight to MainActivity; otherwise the user must finish registration,
                        // and the needs-complete flag is set to true only in that case.
                        if (joinModelResponse.getRegistered()) {
                            PreferenceManager.setUserId(SMSVerificationService.this, joinModelResponse.getUserId());
                            PreferenceManager.setRegistered(SMSVerificationService.this, true);
                            Intent mainIntent = new Intent(SMSVerificationService.this, PreMainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mainIntent);
                        } else if (joinModelResponse.getPending()) {
                            PreferenceManager.setRegistered(SMSVerificationService.this, false);
                            PreferenceManager.setNeedsCompleteRegistration(SMSVerificationService.this, false);
                            Intent mainIntent = new Intent(SMSVerificationService.this, MainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mainIntent);
                        } else {
                            PreferenceManager.setRegistered(SMSVerificationService.this, false);
                            PreferenceManager.setNeedsCompleteRegistration(SMSVerificationService.this, true);
                            Intent registrationIntent = new Intent(SMSVerificationService.this, CompleteRegistrationActivity.class);
                            registrationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(registrationIntent);
                        }
                        // Sent after any of the three branches; the action is the package name
                        // followed by closeWelcomeActivity.
                        LocalBroadcastManager.getInstance(SMSVerificationService.this).sendBroadcast(new Intent(getPackageName() + "closeWelcomeActivity"));

                    } else {
                        // An inactive result leaves all preferences unchanged and shows the
                        // server's message.
                        AppHelper.showToast(SMSVerificationService.this, joinModelResponse.getMessage());

                    }
                }, e -> {
                    new StringBuilder("SMS verification failure  SMSVerificationService").append(e.getMessage());
                    AppHelper.logCat();
                    // Any request failure is reported to the user as a connectivity problem.
                    AppHelper.showToast(SMSVerificationService.this, getString(R.string.please_check_internet_connection));
                });
            else
                APIHelper.getUsersService().deleteAccountConfirmation(code).subscribe(responseStatus -> {
                    if (responseStatus.isSuccess())
                        LocalBroadcastManager.getInstance(SMSVerificationService.this).sendBroadcast(new Intent(getPackageName()+"closeDeleteAccountActivity"));
                    else
                        AppHelper.showToast(SMSVerificationService.this, responseStatus.getMessage());
                }, e -> {
                    new StringBuilder("SMS verification failure  SMSVerificationService").append(e.getMessage());
                    AppHelper.logCat();
                    AppHelper.showToast(SMSVerificationService.this, getString(R.string.please_check_internet_connection));
                });
        }
    }
}
