/*
 * Shows a stored contact's or a group's name and picture, chosen by the intent extras, and wires
 * the buttons that lead to the chat, the full profile or a call. The Realm opened in onCreate
 * stays open for the life of the screen and is closed in onDestroy, including when onCreate hands
 * off early to ProfileActivity. Groups hide both call buttons. A contact whose isLinked is false
 * sees the invite text in place of the action area.
 */
package com.velvenia.Zolo.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.call.CallDetailsActivity;
import com.velvenia.Zolo.activities.messages.MessagesActivity;
import com.velvenia.Zolo.api.apiServices.GroupsService;
import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.models.groups.GroupsModel;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.ui.TextDrawable;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;
import io.realm.Realm;

/**
 * A stored contact's (extra "userID") or group's ("groupID" with "isGroup") name and picture, with
 * buttons to chat, to call and to open the full profile. A contact not on the app gets an invite
 * instead.
 */
public class ProfilePreviewActivity extends AppCompatActivity {
    EmojiconTextView userProfileName;
    AppCompatImageView ContactBtn;
    AppCompatImageView AboutBtn;
    AppCompatImageView CallBtn;
    AppCompatImageView CallVideoBtn;
    AppCompatImageView userProfilePicture;
    LinearLayout actionProfileArea;
    TextView actionProfileInvite;
    LinearLayout containerProfile;
    LinearLayout containerProfileInfo;
    /**
     * Opened in onCreate and closed in onDestroy; contact is read from it, so it stays open while
     * the buttons can still use contact.
     */
    private Realm realm;
    /**
     * Set only on the contact path; it stays null for a group.
     */
    private ContactsModel contact;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_preview);
        unbinder = ButterKnife.bind(this);
        // Opened before the branch, so onDestroy, which still runs after the early finish(), has a
        // realm to close on every path.
        realm = WhatsCloneApplication.getRealmDatabaseInstance();
        boolean isGroup = getIntent().getBooleanExtra("isGroup", false);
        String name;
        String image;
        if (isGroup) {
            GroupsModel group = GroupsService.loadGroup(getIntent().getIntExtra("groupID", 0));
            name = group.getGroupName();
            image = group.getAvatarUrl();
            // Hidden because placeCall takes the contact, which stays null for a group.
            CallBtn.setVisibility(View.GONE);
            CallVideoBtn.setVisibility(View.GONE);
        } else {
            // Looks up the "id" field; a missing "userID" extra looks up id 0.
            contact = realm.where(ContactsModel.class).equalTo("id", getIntent().getIntExtra("userID", 0)).findFirst();
            if (contact == null) {
                // Not stored yet (a message from someone new): the full profile fetches it from the server.
                startActivity(new Intent(this, ProfileActivity.class).putExtras(getIntent()));
                finish();
                return;
            }
            name = contact.getUsername();
            image = contact.getImage();
        }
        // isGroup is tested first, so contact.isLinked() is reached only when contact is set. For
        // example, a stored contact with isLinked false hides the action area and shows the
        // invite.
        boolean member = isGroup || contact.isLinked();
        actionProfileArea.setVisibility(member ? View.VISIBLE : View.GONE);
        actionProfileInvite.setVisibility(member ? View.GONE : View.VISIBLE);
        userProfileName.setText(name);
        // Built from the name and used both while the picture loads and when loading fails.
        TextDrawable placeholder = ProfileActivity.createTextDrawable(name);
        GlideApp.with(this).load(EndPoints.BASE_URL + "image/profile/" + image).centerCrop().placeholder(placeholder).error(placeholder).into(userProfilePicture);
        ContactBtn.setOnClickListener(v -> {
            // Both ids are forwarded; the one this screen was not given arrives as 0, and isGroup
            // tells MessagesActivity which one to use.
            startActivity(new Intent(this, MessagesActivity.class).putExtra("recipientID", getIntent().getIntExtra("userID", 0))
                    .putExtra("groupID", getIntent().getIntExtra("groupID", 0)).putExtra("isGroup", isGroup));
            finish();
        });
        AboutBtn.setOnClickListener(v -> {
            startActivity(new Intent(this, ProfileActivity.class).putExtras(getIntent()));
            finish();
        });
        CallBtn.setOnClickListener(v -> CallDetailsActivity.placeCall(this, contact, false));
        CallVideoBtn.setOnClickListener(v -> CallDetailsActivity.placeCall(this, contact, true));
        actionProfileInvite.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.profile_invite_text))));
    }

    @Override
    protected void onDestroy() {
        // Unbinds and closes the realm before super.onDestroy.
        unbinder.unbind();
        realm.close();
        super.onDestroy();
    }
}
