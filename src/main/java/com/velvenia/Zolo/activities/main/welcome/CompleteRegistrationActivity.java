package com.velvenia.Zolo.activities.main.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.presenters.users.EditProfilePresenter;

/**
 * Opened by SMS verification for a new user: the username entered here completes the
 * registration through the presenter, which then opens the main screen.
 */
public class CompleteRegistrationActivity extends AppCompatActivity {

    private EditProfilePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_registration);
        EditText username = findViewById(R.id.username);
        presenter = new EditProfilePresenter(this);
        presenter.init();
        findViewById(R.id.btnComplete).setOnClickListener(v -> presenter.updateProfile(username.getText().toString().trim(), true));
    }

    @Override
    protected void onDestroy() {
        presenter.closeRealm();
        super.onDestroy();
    }
}
