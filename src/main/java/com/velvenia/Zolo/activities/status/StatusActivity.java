/*
 * Shows the statuses stored in Realm, with the user's current status above them, and refreshes
 * both from the server. showStatuses first draws what is already stored. The getStatuses request
 * calls it again on success, and getContactInfo fills the current-status text from the user's
 * profile. Failures are only logged. Rows are removed without a reload when an EventBus
 * "deleteStatus" event arrives, which is why the adapter gets a plain list. The activity holds one
 * Realm for its lifetime, and onDestroy unregisters from EventBus and closes that Realm.
 */
package com.velvenia.Zolo.activities.status;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.adapters.recyclerView.StatusAdapter;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.helpers.UtilsString;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.models.users.status.StatusModel;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The saved statuses (loaded from the server and stored), the user's current one (from the
 * profile) on top. A tap makes a status current (the adapter's presenter), a long press opens
 * StatusDelete, whose "deleteStatus" event drops the row.
 */
public class StatusActivity extends AppCompatActivity {

    private Realm realm;
    private StatusAdapter adapter;
    private TextView currentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        currentStatus = findViewById(R.id.currentStatus);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StatusAdapter(this);
        list.setAdapter(adapter);
        realm = WhatsCloneApplication.getRealmDatabaseInstance();
        // Draws the stored statuses at once, so the list is not empty while the server request
        // runs.
        showStatuses();
        UsersService usersService = new UsersService(realm, this, APIService.with(this));
        usersService.getStatuses().subscribe(statuses -> showStatuses(), throwable -> AppHelper.logError());
        usersService.getContactInfo(PreferenceManager.getUserId(this)).subscribe(profile -> showCurrentStatus(profile.getStatus()), throwable -> AppHelper.logError());
        // From here on, deleteStatus events reach this activity. onDestroy must unregister it, or
        // the bus keeps a reference to the finished activity.
        EventBus.getDefault().register(this);
    }

    void showStatuses() {
        // A copy, so that removeStatusById can drop rows from it.
        adapter.setStatuses(new ArrayList<>(realm.where(StatusModel.class).findAll()));
    }

    public void showCurrentStatus(String message) {
        // Passed through UtilsString.unescape before display, as ContactsAdapter does for contact
        // statuses.
        currentStatus.setText(UtilsString.unescape(message));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Pusher pusher) {
        // The event's code carries the id of the status row to remove. Events with any other tag
        // are ignored.
        if ("deleteStatus".equals(pusher.getTag()))
            adapter.removeStatusById(pusher.getCode());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Closes the instance obtained in onCreate, which the list query in showStatuses reads
        // from.
        realm.close();
        super.onDestroy();
    }
}
