package com.velvenia.Zolo.activities.groups;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.adapters.recyclerView.groups.CreateGroupMembersToGroupAdapter;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.GroupsService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.FilesManager;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Creates a group of the members picked before ("membersIds"): a name (groupNameDefaultName when
 * left empty) and an optional picture from the gallery. Once the server has made it, "createGroup"
 * has the main screen sync the groups, which brings the group's conversation.
 */
public class CreateGroupActivity extends AppCompatActivity {

    private Realm realm;
    private CreateGroupMembersToGroupAdapter adapter;
    private ImageView groupImage;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        realm = WhatsCloneApplication.getRealmDatabaseInstance();
        List<ContactsModel> members = new ArrayList<>();
        for (int id : getIntent().getIntArrayExtra("membersIds")) {
            ContactsModel contact = realm.where(ContactsModel.class).equalTo("id", id).findFirst();
            if (contact != null)
                members.add(contact);
        }
        RecyclerView membersList = findViewById(R.id.list);
        membersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CreateGroupMembersToGroupAdapter(this);
        membersList.setAdapter(adapter);
        adapter.setContacts(members);
        groupImage = findViewById(R.id.groupImage);
        groupImage.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 5));
        findViewById(R.id.btnCreate).setOnClickListener(v -> createGroup());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            imagePath = FilesManager.getPath(this, data.getData());
            if (imagePath != null)
                groupImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
    }

    private void createGroup() {
        String name = ((EditText) findViewById(R.id.groupName)).getText().toString().trim();
        if (name.isEmpty())
            name = getString(R.string.groupNameDefaultName);
        StringBuilder ids = new StringBuilder();
        for (ContactsModel contact : adapter.getContacts()) {
            if (ids.length() > 0)
                ids.append(",");
            ids.append(contact.getId());
        }
        MediaType text = MediaType.parse("text/plain");
        RequestBody image = imagePath != null ? RequestBody.create(MediaType.parse("image/*"), new File(imagePath)) : null;
        AppHelper.showDialog(this, getString(R.string.creating_group));
        new GroupsService(realm, this, APIService.with(this))
                .createGroup(PreferenceManager.getUserId(this), image, RequestBody.create(text, ids.toString()), RequestBody.create(text, name), null)
                .subscribe(response -> {
                    AppHelper.hideDialog();
                    if (response.getActive()) {
                        EventBus.getDefault().post(new Pusher("createGroup"));
                        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    } else {
                        AppHelper.showToast(this, response.getMessage());
                    }
                }, throwable -> {
                    AppHelper.hideDialog();
                    AppHelper.showToast(this, getString(R.string.please_check_internet_connection));
                });
    }

    @Override
    protected void onDestroy() {
        realm.close();
        super.onDestroy();
    }
}
