/*
 * Loads the profile through EditProfilePresenter and shows it with showProfile. Picked or captured
 * pictures come back through onActivityResult, which hands each result to the presenter; the
 * resulting path arrives on the EventBus, is decoded into the avatar and sent to the server with
 * Retrofit. The activity stays registered on the EventBus from onCreate until onDestroy, which
 * also closes the presenter's Realm.
 */
package com.velvenia.Zolo.activities.profile;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.status.StatusActivity;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.APIUsers;
import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.UtilsString;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.models.users.status.StatusResponse;
import com.velvenia.Zolo.presenters.users.EditProfilePresenter;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's profile: picture, name and status. A picture picked from the gallery (5) or
 * taken with the camera (6) comes back through the presenter as "ImageProfilePath"; it is shown
 * and uploaded. The name opens the username editor, the status the status list.
 */
public class EditProfileActivity extends AppCompatActivity {

    private EditProfilePresenter presenter;
    private ImageView userAvatar;
    private TextView username;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        userAvatar = findViewById(R.id.userAvatar);
        username = findViewById(R.id.username);
        status = findViewById(R.id.status);
        // The editor receives the name currently shown on screen, not a fresh copy from storage.
        username.setOnClickListener(v -> startActivity(new Intent(this, EditUsernameActivity.class).putExtra("currentUsername", username.getText().toString())));
        status.setOnClickListener(v -> startActivity(new Intent(this, StatusActivity.class)));
        findViewById(R.id.btnGallery).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 5));
        findViewById(R.id.btnCamera).setOnClickListener(v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 6));
        // Registration comes before the presenter starts, so an event posted while it loads is not
        // missed.
        EventBus.getDefault().register(this);
        presenter = new EditProfilePresenter(this);
        presenter.init();
    }

    public void showProfile(ContactsModel profile) {
        username.setText(profile.getUsername());
        // A null status or image leaves that view as it was; the status is unescaped for display.
        if (profile.getStatus() != null)
            status.setText(UtilsString.unescape(profile.getStatus()));
        if (profile.getImage() != null)
            GlideApp.with(this).load(EndPoints.BASE_URL + "image/profile/" + profile.getImage()).into(userAvatar);
    }

    public static void onErrorLoading(Throwable throwable) {
        AppHelper.logCat();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its code or status, is passed on, and the presenter decides what
        // to do with it.
        EditProfilePresenter.handleImagePickResult(this, requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Pusher pusher) {
        switch (pusher.getTag()) {
            case "ImageProfilePath":
                // The label is a file path: the picture is shown from disk at once, before the
                // upload finishes.
                userAvatar.setImageBitmap(BitmapFactory.decodeFile(pusher.getLabel()));
                uploadImage(new File(pusher.getLabel()));
                break;
            case "updateUserName":
                // The profile is read again so a changed name shows.
                presenter.loadProfile();
                break;
        }
    }

    private void uploadImage(File file) {
        RequestBody image = RequestBody.create(MediaType.parse("image/*"), file);
        APIService.createService(APIUsers.class, EndPoints.BASE_URL).uploadImage(image).enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
                // A successful response shows the server's message; any other status shows its
                // HTTP reason phrase.
                if (response.isSuccessful())
                    AppHelper.showToast(EditProfileActivity.this, response.body().getMessage());
                else
                    AppHelper.showToast(EditProfileActivity.this, response.message());
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {
                // Network and conversion failures end here with a hint to check the connection.
                AppHelper.showToast(EditProfileActivity.this, getString(R.string.please_check_internet_connection));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no later event reaches this activity; the presenter's Realm
        // is closed here too.
        EventBus.getDefault().unregister(this);
        presenter.closeRealm();
        super.onDestroy();
    }
}
