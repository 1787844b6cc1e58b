package com.velvenia.Zolo.activities.settings;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;

import com.velvenia.Zolo.R;

/**
 * The settings screen: the Enter key sends a message, kept in the default preferences where
 * PreferenceSettingsManager reads it.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        CompoundButton enterSend = findViewById(R.id.enter_send);
        enterSend.setChecked(PreferenceSettingsManager.isEnterSendEnabled(this));
        enterSend.setOnCheckedChangeListener((button, checked) -> PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("enter_send", checked).apply());
    }
}
