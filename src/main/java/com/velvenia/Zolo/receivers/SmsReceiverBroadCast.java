package com.velvenia.Zolo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.services.SMSVerificationService;

/**
 * Extracts a verification code from incoming SMS PDUs and hands it to SMSVerificationService.
 */
public class SmsReceiverBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (final Object object : pdusObj) {
                    String body = SmsMessage.createFromPdu( (byte[]) object).getDisplayMessageBody();
                    String code = null;
                    // For "Code: 123456" the colon is at index 4, so the code is substring(6, 12).
                    // A part too short after its colon holds no code, and the next parts are still read.
                    int indexCode = body.indexOf(":");
                    // the six-digit code starts two characters after the colon
                    if(indexCode != -1 && body.length() >= indexCode + 8)
                        code = body.substring(indexCode + 2, indexCode + 8);

                    AppHelper.logCat();
                    // A stored token does not drop the broadcast: the signed-in user's account deletion
                    // code (register=false below) comes this way too.
                    if(code != null && code.length() == 6){
                        if(PreferenceManager.getUserId(context) == 0 && PreferenceManager.getToken(context) == null) {
                            Intent smsServIntent = new Intent(context, SMSVerificationService.class);
                            smsServIntent.putExtra("code", code);
                            smsServIntent.putExtra("register", true);
                            context.startService(smsServIntent);
                        }
                        else {
                            Intent smsServIntent = new Intent(context, SMSVerificationService.class);
                            smsServIntent.putExtra("code", code);
                            smsServIntent.putExtra("register", false);
                            context.startService(smsServIntent);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            new StringBuilder("Exception : SmsReceiverBroadCast ").append(ex.getMessage());
            AppHelper.logCat();
        }
    }
}
