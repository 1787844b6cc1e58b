/*
 * Shows one chat in a small window and lets the user answer it. onCreate reads the chat ids from
 * the intent, wires the views and starts MessagesPopupPresenter, whose results come back through
 * the public show* methods. Outgoing messages are stored in Realm; a message without a file is
 * emitted on the shared socket at once, and a file message is emitted later, when an
 * "uploadMessageFiles" event for this conversation arrives. The record, cancel and stop methods
 * share the recorder and timer fields, and the action mode holds the row selection until a
 * deletion or dismissal ends it.
 */
package com.velvenia.Zolo.activities.messages;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.adapters.recyclerView.messages.MessagesAdapter;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.cache.MemoryCache;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.models.groups.GroupsModel;
import com.velvenia.Zolo.models.groups.MembersGroupModel;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.presenters.messages.MessagesPopupPresenter;
import com.velvenia.Zolo.services.MainService;
import com.velvenia.Zolo.ui.TextDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import io.realm.Realm;
import io.socket.client.Socket;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The quick-reply popup of a chat: its messages, a text or voice reply, an attachment, and
 * deleting selected messages. Its listeners are the MessagesPopupActivity$* classes; the
 * message sending helpers are MessagesActivity's.
 */
public class MessagesPopupActivity extends AppCompatActivity implements ActionMode.Callback, RecyclerView.OnItemTouchListener {

    View SendRecordButton, SendButton, cancelButton;
    EditText messageWrapper;
    TextView title, status, recordTimeText;
    ImageView ToolbarImage;
    RecyclerView messagesList;
    MessagesAdapter adapter;
    ActionMode actionMode;
    MemoryCache cacheDir = new MemoryCache();
    Socket socket;
    Realm realm;
    MessagesPopupPresenter presenter;
    GestureDetector gestureDetector;
    GroupsModel group;
    Handler handler = new Handler();
    Runnable typingStopper = new MessagesPopupActivity$2(this);
    /**
     * Non-null exactly while a voice reply is being recorded; handleRecordClick and
     * handleCancelClick test it, and stopRecording resets it.
     */
    MediaRecorder recorder;
    Timer timer;
    /**
     * The three chat ids come from intent extras and are 0 when an extra is missing; senderId is
     * the signed-in user read from preferences.
     */
    int conversationId, contactId, groupId, senderId;
    boolean isGroupChat, typingSent, isLoaded;
    /**
     * Taken from SystemClock.uptimeMillis, which only moves forward, so a wall-clock change during
     * recording does not shift it.
     */
    long recordStartTime;
    String elapsedTime, recordFile, username, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_popup);
        title = findViewById(R.id.toolbar_title);
        status = findViewById(R.id.toolbar_status);
        ToolbarImage = findViewById(R.id.toolbar_image);
        messagesList = findViewById(R.id.messages_list);
        messageWrapper = findViewById(R.id.message_input);
        recordTimeText = findViewById(R.id.record_time);
        cancelButton = findViewById(R.id.record_cancel);
        SendButton = findViewById(R.id.send_button);
        SendRecordButton = findViewById(R.id.record_button);

        // A missing extra reads as 0 or false, so incoming messages are then matched against id 0.
        conversationId = getIntent().getIntExtra("conversationID", 0);
        contactId = getIntent().getIntExtra("recipientID", 0);
        groupId = getIntent().getIntExtra("groupID", 0);
        isGroupChat = getIntent().getBooleanExtra("isGroup", false);
        senderId = PreferenceManager.getUserId(this);
        phone = PreferenceManager.getPhone(this);
        realm = WhatsCloneApplication.getRealmDatabaseInstance();
        socket = MainService.mSocket;

        // The views and ids are set up before the presenter is created below, since its callbacks
        // write to the title, status, toolbar image and adapter.
        adapter = new MessagesAdapter(this);
        messagesList.setLayoutManager(new LinearLayoutManager(this));
        messagesList.setAdapter(adapter);
        // Registered as item touch listener so onInterceptTouchEvent sees every touch on the list,
        // which drives long-press and tap selection.
        messagesList.addOnItemTouchListener(this);
        gestureDetector = new GestureDetector(this, new MessagesPopupActivity$RecyclerViewBenOnGestureListener(this));
        messageWrapper.addTextChangedListener(new MessagesPopupActivity$1(this));
        SendButton.setOnClickListener(v -> sendTextMessage());
        SendRecordButton.setOnClickListener(new MessagesPopupActivity$$Lambda$5(this));
        cancelButton.setOnClickListener(new MessagesPopupActivity$$Lambda$6(this));
        findViewById(R.id.attach_button).setOnClickListener(new MessagesPopupActivity$$Lambda$9(this));

        presenter = new MessagesPopupPresenter(this);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        realm.close();
    }

    // Presenter callbacks

    public void showCurrentUser(ContactsModel contact) {
        username = contact.getUsername();
    }

    public void showRecipient(ContactsModel contact) {
        // A contact without a username is titled by phone number; the letter placeholder is set
        // first so the toolbar has an image while the task started below runs, and it stays when
        // there is no image.
        String name = contact.getUsername() != null ? contact.getUsername() : contact.getPhone();
        title.setText(name);
        TextDrawable placeholder = MessagesActivity.textDrawable(name);
        ToolbarImage.setImageDrawable(placeholder);
        if (contact.getImage() != null) {
            new MessagesPopupActivity$4(this, contact.getImage(), contact, placeholder).execute();
        }
    }

    public void showGroup(GroupsModel group) {
        this.group = group;
        title.setText(group.getGroupName());
        TextDrawable placeholder = MessagesActivity.textDrawable(group.getGroupName());
        ToolbarImage.setImageDrawable(placeholder);
        if (group.getAvatarUrl() != null) {
            new MessagesPopupActivity$3(this, group.getAvatarUrl(), group, placeholder).execute();
        }
    }

    public void showGroupMembers(List<MembersGroupModel> members) {
        status.setText(getString(R.string.members_count, members.size()));
    }

    public void showMessages(List<MessagesModel> messages) {
        adapter.setMessages(messages);
        // With 12 messages this scrolls to position 11, the newest row.
        messagesList.scrollToPosition(messages.size() - 1);
    }

    public static void onError(Throwable throwable) {
        AppHelper.logError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pusher pusher) {
        String tag = pusher.getTag();
        MessagesModel message = pusher.getMessage();
        if (tag.equals("new_message")) {
            // In a group chat only group messages for this groupId are added; otherwise only
            // one-to-one messages whose sender is contactId. For example, with contactId 7 a group
            // message sent by user 7 is skipped because isGroup is true.
            if (isGroupChat ? message.isGroup() && message.getGroupId() == groupId : !message.isGroup() && message.getSenderId() == contactId) {
                addMessage(message);
            }
        } else if (tag.equals("uploadMessageFiles")) {
            // File messages are emitted here rather than in sendMessage, once an upload event
            // names this conversation.
            if (message.getConversationId() == conversationId) {
                MessagesActivity.emitMessage(socket, isGroupChat, MessagesActivity.messageJson(message, senderId, contactId, groupId, username, phone));
            }
        }
    }

    // Sending

    void initInput() {
        // Once the user starts writing, the newest message is shown.
        isLoaded = true;
        messagesList.scrollToPosition(adapter.getItemCount() - 1);
    }

    static void updateSendButtons(MessagesPopupActivity activity) {
        // Typing leaves no recording controls behind.
        activity.cancelButton.setVisibility(View.GONE);
    }

    void sendTextMessage() {
        String text = messageWrapper.getText().toString().trim();
        // The check uses the trimmed text: an input of only spaces sends nothing, and the input
        // keeps its content.
        if (text.isEmpty()) {
            return;
        }
        sendMessage(text, MessagesActivity.files(-1, null, "null"));
        messageWrapper.setText("");
    }

    /**
     * f must hold at least seven entries, since indexes 0 to 6 are read; the JSON is built once
     * and passed both to the one-to-one transaction and to the emit.
     */
    void sendMessage(String message, String[] f) {
        String date = MessagesActivity.now();
        JSONObject json = MessagesActivity.messageJson(senderId, contactId, groupId, isGroupChat, username, phone, message, date, f);
        // Group messages are written asynchronously with a success callback; one-to-one messages
        // are written synchronously on this thread before the emit below.
        if (isGroupChat) {
            realm.executeTransactionAsync(new MessagesPopupActivity$$Lambda$14(this, groupId, date, username, true, message, f[0], f[1], f[2], f[3], f[4], f[5], f[6]),
                    new MessagesPopupActivity$$Lambda$34(this), MessagesPopupActivity::onError);
        } else {
            realm.executeTransaction(new MessagesPopupActivity$$Lambda$20(this, conversationId, username, contactId, date, false, senderId, message, f[0], f[1], f[2], f[3], f[4], f[5], f[6], phone, json, null));
        }
        // Only a message whose first four file fields are the string "null", a plain text, goes to
        // the socket here; anything else waits for the "uploadMessageFiles" event handled in
        // onEvent.
        if (f[0].equals("null") && f[1].equals("null") && f[2].equals("null") && f[3].equals("null")) {
            MessagesActivity.emitMessage(socket, isGroupChat, json);
        }
    }

    void addMessage(MessagesModel message) {
        adapter.addMessage(message);
        messagesList.scrollToPosition(adapter.getItemCount() - 1);
    }

    void addGroupMessage(MessagesModel message) {
        addMessage(message);
    }

    // Voice reply: the record button starts and then sends it, cancel drops it.

    void handleRecordClick() {
        // A second tap while recording stops the recorder and sends the file as an audio message
        // carrying elapsedTime.
        if (recorder != null) {
            stopRecording();
            sendMessage("", MessagesActivity.files(MessagesActivity.AUDIO, recordFile, elapsedTime));
            return;
        }
        // Without microphone permission this tap only asks for it and returns; recording starts on
        // a later tap.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return;
        }
        // Each recording gets a new file in the app's internal files directory, named by the
        // current time in milliseconds.
        recordFile = new File(getFilesDir(), "voice_" + System.currentTimeMillis() + ".m4a").getPath();
        recorder = MessagesActivity.startRecorder(recordFile, MessagesPopupActivity$$Lambda$0.INSTANCE, MessagesPopupActivity$$Lambda$1.INSTANCE);
        // When startRecorder returns null, no timer runs and cancel stays hidden, so the next tap
        // tries again.
        if (recorder == null) {
            return;
        }
        recordStartTime = SystemClock.uptimeMillis();
        timer = new Timer();
        // The task runs at once and then every second on the Timer's own background thread.
        timer.schedule(new MessagesPopupActivity$UpdaterTimerTask(this), 0, 1000);
        cancelButton.setVisibility(View.VISIBLE);
    }

    void handleCancelClick() {
        // Cancel without a recording does nothing; otherwise the recorder is stopped before its
        // file is deleted, and nothing is sent.
        if (recorder != null) {
            stopRecording();
            new File(recordFile).delete();
        }
    }

    private void stopRecording() {
        // The timer stops first so no tick runs after the recorder is released; nulling recorder
        // lets the next record tap start a new one.
        timer.cancel();
        MessagesActivity.stopRecorder(recorder);
        recorder = null;
        cancelButton.setVisibility(View.GONE);
        recordTimeText.setText("");
    }

    static void onRecorderError(int what, int extra) {
        AppHelper.logError();
    }

    static void onRecorderInfo(int what, int extra) {
        AppHelper.logError();
    }

    /**
     * Picks any file and sends it as an image, video, audio or document by its type.
     */
    void handleAttachClick() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // getType may return null; String.valueOf turns that into "null", which matches no prefix
        // and is sent as a document. For example, "video/mp4" gives VIDEO.
        String type = String.valueOf(getContentResolver().getType(data.getData()));
        int kind = type.startsWith("image") ? MessagesActivity.IMAGE : type.startsWith("video") ? MessagesActivity.VIDEO
                : type.startsWith("audio") ? MessagesActivity.AUDIO : MessagesActivity.DOCUMENT;
        String[] f = MessagesActivity.picked(this, kind, data.getData());
        // When picked returns null, nothing is sent.
        if (f != null) {
            sendMessage("", f);
        }
    }

    // Selection: a long press starts it (MessagesPopupActivity$RecyclerViewBenOnGestureListener), taps toggle rows.

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        // Every event goes to the gesture detector so a long press can start selection; returning
        // true takes the gesture away from the rows and hands its later events to onTouchEvent.
        gestureDetector.onTouchEvent(event);
        return MessagesActivity.selectionTap(recyclerView, event, actionMode, this::toggleSelection);
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }

    void toggleSelection(int position) {
        MessagesActivity.toggleSelected(adapter, actionMode, position);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.select_messages_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Any menu item opens the same delete confirmation; the first selected position is read
        // when the dialog is built, not when OK is pressed.
        new AlertDialog.Builder(this).setMessage(R.string.delete_messages_dialog)
                .setPositiveButton(android.R.string.ok, new MessagesPopupActivity$$Lambda$26(this, adapter.getSelectedItems().get(0), realm, mode))
                .setNegativeButton(android.R.string.cancel, MessagesPopupActivity$$Lambda$27.INSTANCE).show();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Ending the mode, after a deletion or when dismissed, clears the highlighted rows and
        // drops the reference to it.
        adapter.clearSelections();
        actionMode = null;
    }

    /**
     * Deletes the selected messages; position is the first of them.
     */
    void deleteMessages(int position, Realm realm, ActionMode mode) {
        List<Integer> ids = new ArrayList<>();
        List<Integer> selected = adapter.getSelectedItems();
        // Walks the selection from its end and reads each id before removing its row: with rows
        // [2, 5] selected in ascending order, 5 goes first, so position 2 still points at the same
        // message.
        for (int i = selected.size() - 1; i >= 0; i--) {
            ids.add(adapter.getItem(selected.get(i)).getId());
            adapter.removeItem(selected.get(i));
        }
        // The rows are already gone from the adapter when the asynchronous delete of those ids
        // starts; finish then ends the action mode.
        realm.executeTransactionAsync(r -> r.where(MessagesModel.class).in("id", ids.toArray()).findAll().deleteAllFromRealm(),
                new MessagesPopupActivity$$Lambda$37(this), MessagesPopupActivity::onError);
        mode.finish();
    }
}
