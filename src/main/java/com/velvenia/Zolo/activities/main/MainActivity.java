package com.velvenia.Zolo.activities.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.NewConversationContactsActivity;
import com.velvenia.Zolo.activities.PrivacyActivity;
import com.velvenia.Zolo.activities.groups.AddMembersToGroupActivity;
import com.velvenia.Zolo.activities.profile.EditProfileActivity;
import com.velvenia.Zolo.activities.search.SearchCallsActivity;
import com.velvenia.Zolo.activities.search.SearchConversationsActivity;
import com.velvenia.Zolo.activities.settings.BackupActivity;
import com.velvenia.Zolo.activities.settings.DeleteAccountActivity;
import com.velvenia.Zolo.activities.settings.SettingsActivity;
import com.velvenia.Zolo.activities.status.StatusActivity;
import com.velvenia.Zolo.adapters.others.HomeTabsAdapter;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.GroupsService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.interfaces.NetworkListener;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.receivers.NetworkChangeListener;
import com.velvenia.Zolo.services.BootService;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen: the conversations and calls tabs, and a menu reaching the screens nothing else
 * opens. The user's groups are synced on start and again when a group is created. While shown, it
 * hears the network watch: the subtitle waits for network until the device and the server are up.
 */
public class MainActivity extends AppCompatActivity implements NetworkListener {

    private Realm realm;
    private final NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new HomeTabsAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.conversations);
        tabLayout.getTabAt(1).setText(R.string.calls);
        realm = WhatsCloneApplication.getRealmDatabaseInstance();
        EventBus.getDefault().register(this);
        syncGroups();
        // the connectivity watch needs this screen (its dialog) and a runtime registration (API 24+)
        registerReceiver(networkChangeListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        startService(new Intent(this, BootService.class));
    }

    private void syncGroups() {
        new GroupsService(realm, this, APIService.with(this)).syncGroups()
                .subscribe(groups -> AppHelper.logCat(), throwable -> AppHelper.logCat());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Pusher pusher) {
        if ("createGroup".equals(pusher.getTag()))
            syncGroups();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search_conversations:
                startActivity(new Intent(this, SearchConversationsActivity.class));
                return true;
            case R.id.search_calls:
                startActivity(new Intent(this, SearchCallsActivity.class));
                return true;
            case R.id.new_conversation:
                startActivity(new Intent(this, NewConversationContactsActivity.class));
                return true;
            case R.id.new_group:
                startActivity(new Intent(this, AddMembersToGroupActivity.class));
                return true;
            case R.id.status:
                startActivity(new Intent(this, StatusActivity.class));
                return true;
            case R.id.privacy:
                startActivity(new Intent(this, PrivacyActivity.class));
                return true;
            case R.id.settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.edit_profile:
                startActivity(new Intent(this, EditProfileActivity.class));
                return true;
            case R.id.backups:
                startActivity(new Intent(this, BackupActivity.class));
                return true;
            case R.id.delete_account:
                startActivity(new Intent(this, DeleteAccountActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkChangeListener.listener = this;
    }

    @Override
    protected void onPause() {
        if (NetworkChangeListener.listener == this)
            NetworkChangeListener.listener = null;
        super.onPause();
    }

    @Override
    public void onNetworkChanged(boolean connected, boolean serverAvailable) {
        getSupportActionBar().setSubtitle(connected && serverAvailable ? null : getString(R.string.waiting_for_network));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(networkChangeListener);
        realm.close();
        super.onDestroy();
    }
}
