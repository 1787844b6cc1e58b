package com.velvenia.Zolo.activities.popups;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.api.apiServices.UsersService;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.models.users.status.StatusModel;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks whether to delete the status "statusID". The "deleteStatus" event goes out before the row
 * is deleted, since the status list skips rows that are no longer valid.
 */
public class StatusDelete extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_delete);
        final int statusId = getIntent().getIntExtra("statusID", 0);
        findViewById(R.id.btnDelete).setOnClickListener(v -> {
            EventBus.getDefault().post(new Pusher("deleteStatus", statusId));
            Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
            // deleted on the server too, or the next load of the list brings it back
            new UsersService(realm, this, APIService.with(this)).deleteStatus(statusId).subscribe(response -> {
            }, throwable -> AppHelper.logError());
            realm.executeTransaction(transactionRealm -> {
                StatusModel status = transactionRealm.where(StatusModel.class).equalTo("statusId", statusId).findFirst();
                if (status != null)
                    status.deleteFromRealm();
            });
            realm.close();
            finish();
        });
        findViewById(R.id.btnCancel).setOnClickListener(v -> finish());
    }
}
