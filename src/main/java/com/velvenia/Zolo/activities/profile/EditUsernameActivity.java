package com.velvenia.Zolo.activities.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.presenters.users.EditProfilePresenter;

/**
 * Edits the signed-in user's name; the presenter shows the outcome and closes on success.
 */
public class EditUsernameActivity extends AppCompatActivity {

    private EditProfilePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_username);
        EditText username = findViewById(R.id.username);
        username.setText(getIntent().getStringExtra("currentUsername"));
        presenter = new EditProfilePresenter(this);
        presenter.init();
        findViewById(R.id.btnSave).setOnClickListener(v -> presenter.updateProfile(username.getText().toString().trim(), false));
    }

    @Override
    protected void onDestroy() {
        presenter.closeRealm();
        super.onDestroy();
    }
}
