package com.velvenia.Zolo.activities.call;

import android.content.Context;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.activities.profile.ProfileActivity;
import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.fragments.media.RowsAdapter;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.helpers.glide.GlideApp;
import com.velvenia.Zolo.models.calls.CallsInfoModel;
import com.velvenia.Zolo.models.calls.CallsModel;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.presenters.calls.CallsPresenter;
import com.velvenia.Zolo.services.MainService;
import com.velvenia.Zolo.ui.TextDrawable;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * A call of the calls list (extras "callID", "userID"): the contact, each call with them, buttons
 * to call again; the menu deletes the call.
 */
public class CallDetailsActivity extends AppCompatActivity {
    RecyclerView CallsList;
    ImageView userImage;
    TextView username;
    AppCompatImageView CallVideoBtn;
    AppCompatImageView CallBtn;
    Toolbar toolbar;
    private CallsPresenter presenter;
    private ContactsModel contact;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_details);
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        CallsList.setLayoutManager(new LinearLayoutManager(this));
        CallBtn.setOnClickListener(v -> {
            placeCall(this, contact, false);
            presenter.load();
        });
        CallVideoBtn.setOnClickListener(v -> {
            placeCall(this, contact, true);
            presenter.load();
        });
        presenter = new CallsPresenter(this);
        presenter.load();
    }

    public void showUserInfo(ContactsModel contact) {
        this.contact = contact;
        username.setText(contact.getUsername());
        TextDrawable placeholder = ProfileActivity.createTextDrawable(contact.getUsername());
        GlideApp.with(this).load(EndPoints.BASE_URL + "image/rowImage/" + contact.getImage()).centerCrop().placeholder(placeholder).error(placeholder).into(userImage);
    }

    public void showCallInfo(CallsModel call) {
        setTitle(call.getContactName());
    }

    public void showCallsInfo(RealmResults<CallsInfoModel> calls) {
        List<String[]> rows = new ArrayList<>();
        for (CallsInfoModel call : calls) {
            rows.add(new String[]{getString(call.getCallType() == 1 ? R.string.call_video : R.string.call_voice), call.getCallDate()});
        }
        CallsList.setAdapter(new RowsAdapter(rows, false));
    }

    /**
     * Places a call to the contact: the call log gets it as an outgoing voice (callType 0) or video
     * (1) call, one CallsModel a contact holding a CallsInfoModel entry a call. The streams are a
     * device's work.
     */
    public static void placeCall(Context context, ContactsModel contact, boolean isVideo) {
        if (contact == null) {
            return;
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
        realm.executeTransaction(r -> {
            CallsModel call = r.where(CallsModel.class).equalTo("contact.id", contact.getId()).findFirst();
            if (call == null) {
                CallsModel last = r.where(CallsModel.class).sort("id", Sort.DESCENDING).findFirst();
                call = new CallsModel();
                call.setId(last == null ? 1 : last.getId() + 1);
                call.setContact(contact);
                call.setContactName(contact.getUsername());
                call.setPhoneNumber(contact.getPhone());
                call.setCallsInfo(new RealmList<>());
                call = r.copyToRealmOrUpdate(call);
            }
            call.setCallType(isVideo ? 1 : 0);
            call.setStatus(CallLog.Calls.OUTGOING_TYPE);
            call.setCallDate(date);
            CallsInfoModel info = new CallsInfoModel();
            info.setCallId(call.getId());
            info.setContact(contact);
            info.setContactName(contact.getUsername());
            info.setPhoneNumber(contact.getPhone());
            info.setCallType(isVideo ? 1 : 0);
            info.setStatus(CallLog.Calls.OUTGOING_TYPE);
            info.setCallDate(date);
            call.getCallsInfo().add(info);
        });
        realm.close();
        if (MainService.mSocket != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("recipientId", contact.getId());
                json.put("senderId", PreferenceManager.getUserId(context));
            } catch (JSONException e) {
                AppHelper.logError();
            }
            MainService.mSocket.emit("socket_call", json);
        }
        AppHelper.showToast(context, context.getString(R.string.call_calling, contact.getUsername()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.call_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_call) {
            presenter.deleteCall();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        unbinder.unbind();
        super.onDestroy();
    }
}
