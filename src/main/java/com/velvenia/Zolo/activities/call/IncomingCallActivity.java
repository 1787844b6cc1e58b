package com.velvenia.Zolo.activities.call;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.profile.ProfileActivity;
import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.presenters.calls.CallsPresenter;
import com.velvenia.Zolo.ui.TextDrawable;

/**
 * An incoming call from the user of the extra "userID": the presenter fetches the caller into the
 * store, and the screen shows the stored caller's name and picture. Hanging up closes it.
 */
public class IncomingCallActivity extends AppCompatActivity {
    private CallsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_call);
        int userId = getIntent().getIntExtra("userID", 0);
        presenter = new CallsPresenter(this, userId);
        presenter.load();
        showUserInfo(presenter.getRealm().where(ContactsModel.class).equalTo("id", userId).findFirst());
        findViewById(R.id.incoming_call_hang_up).setOnClickListener(v -> finish());
    }

    public void showUserInfo(ContactsModel caller) {
        if (caller == null) {
            return;
        }
        ((TextView) findViewById(R.id.incoming_caller_name)).setText(caller.getUsername());
        TextDrawable placeholder = ProfileActivity.createTextDrawable(caller.getUsername());
        GlideApp.with(this).load(EndPoints.BASE_URL + "image/rowImage/" + caller.getImage()).centerCrop().placeholder(placeholder).error(placeholder).into((ImageView) findViewById(R.id.incoming_caller_image));
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
