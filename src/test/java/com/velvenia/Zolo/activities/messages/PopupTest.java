/*
 * Tests MessagesPopupActivity, the screen opened by tapping the notification of an incoming
 * message. amy is signed in with MainService built directly, and bob's phone is a separate
 * socket.io client whose received events land in bobGot. receive() sends messages from bob, waits
 * until each is stored, then builds the popup from the notification's saved content intent and
 * registers for EventBus events. The tests drive the popup's fields and buttons and check stored
 * Realm rows, Pusher tags, notifications and what bob's client heard. tearDown unwinds whatever a
 * test built: EventBus registration, the popup's lifecycle, bob's socket and the service.
 */
package com.velvenia.Zolo.activities.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;

import com.google.gson.Gson;
import com.velvenia.Zolo.AppTest;
import com.velvenia.Zolo.R;
import com.velvenia.Zolo.api.apiServices.GroupsService;
import com.velvenia.Zolo.models.groups.MembersGroupModel;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.services.MainService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;

/** Issue 8: the quick-reply popup, opened by tapping the notification of a received message. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupTest extends AppTest {

    /**
     * Static so numbers differ across tests in one run: a first users() gives amy "+15550800" and
     * bob "+15550811", leaving phones at 2.
     */
    private static int phones;
    private final List<String> events = new ArrayList<>();
    /**
     * Synchronized because socket.io callbacks add to it from their own threads.
     */
    private final List<String> bobGot = Collections.synchronizedList(new ArrayList<>());
    private Socket bobs;
    private MainService service;
    private ActivityController<MessagesPopupActivity> popup;
    private int me, bob;

    @Subscribe
    public void onEvent(Pusher pusher) {
        events.add(pusher.getTag());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // popup is set only when receive ran; it is taken through pause, stop and destroy.
        if (popup != null) popup.pause().stop().destroy();
        if (bobs != null) bobs.disconnect();
        if (service != null) service.onDestroy();
    }

    /** amy signed in with MainService connected; bob's app is another socket.io client. */
    private void users() throws Exception {
        me = signIn("+1555080" + phones++, "amy");
        bob = server.addUser("+1555081" + phones++, "bob");
        // Built with create() only, no start command; the wait below shows it connected amy's
        // socket.
        service = Robolectric.buildService(MainService.class).create().get();
        waitFor(() -> server.isConnected(me));
        IO.Options options = new IO.Options();
        options.forceNew = true; // a connection of its own, as on bob's phone
        options.transports = new String[]{"websocket"};
        bobs = IO.socket(server.socketUrl(), options);
        for (String event : new String[]{"socket_new_message", "socket_new_group_message", "socket_typing", "socket_stop_typing", "socket_member_typing", "socket_member_stop_typing"}) {
            bobs.on(event, args -> bobGot.add(event + " " + args[0]));
        }
        // Registered before connect, so the user id goes out on the first connection.
        bobs.on(Socket.EVENT_CONNECT, args -> bobs.emit("socket_user_connect", json("userId", bob)));
        bobs.connect();
        waitFor(() -> server.isConnected(bob));
    }

    /** bob's app sends amy messages (to the group when groupId != 0); amy taps the notification. */
    private MessagesPopupActivity receive(int groupId, String... texts) throws Exception {
        for (String text : texts) {
            // A nonzero groupId picks the group event and sets isGroup; senderId, recipientId and
            // groupId are sent in both cases.
            bobs.emit(groupId == 0 ? "socket_new_message" : "socket_new_group_message", json("senderId", bob, "recipientId", me, "groupId", groupId,
                    "isGroup", groupId != 0, "message", text, "date", "2024-05-01T10:00:00", "username", "bob", "phone", "+15550"));
            // Waits for each message to be stored before sending the next.
            waitFor(() -> realm().where(MessagesModel.class).equalTo("message", text).findFirst() != null);
        }
        Notification shown = notifications().get(0);
        // The notification's contentIntent is a PendingIntent; its saved intent is what a tap
        // would start.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MessagesPopupActivity.class.getName(), tap.getComponent().getClassName());
        popup = Robolectric.buildActivity(MessagesPopupActivity.class, tap).setup();
        // Registered after the popup is set up, so events holds what the popup and later steps
        // post.
        EventBus.getDefault().register(this);
        return popup.get();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static JSONObject json(Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
            return json;
        } catch (Exception e) {
            // Rethrown as AssertionError, which is unchecked, so json() can be called inside
            // socket.io lambdas.
            throw new AssertionError(e);
        }
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Realm realm() {
        return Realm.getDefaultInstance();
    }

    private MessagesModel stored(String text) {
        return realm().where(MessagesModel.class).equalTo("message", text).findFirst();
    }

    private static void touch(View list, int row, int action, long downTime) {
        View child = ((android.view.ViewGroup) list).getChildAt(row);
        // Touches at x 10 in the vertical middle of the list's row-th child; the event time is
        // now, while DOWN and UP share the given down time.
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 10, child.getTop() + child.getHeight() / 2f, 0));
    }

    @Test
    public void notificationOpensThePopupOfTheMessageWhichIsReadHalfASecondLater() throws Exception {
        users();
        MessagesPopupActivity a = receive(0, "Hi amy");
        waitFor(() -> "bob".contentEquals(a.title.getText()) && "amy".equals(a.username));
        assertNotNull(a.ToolbarImage.getDrawable()); // bob has no picture: his letter
        assertFalse(ChatTest.shows(a.getWindow().getDecorView(), "Zolo")); // no window title above its toolbar
        assertEquals(1, a.adapter.getItemCount());
        assertEquals("Hi amy", a.adapter.getItem(0).getMessage());
        // The read is delayed: the status is still 0 after 400 ms and 3 once 500 ms have passed.
        later(400);
        assertEquals(0, stored("Hi amy").getStatus());
        later(100);
        assertEquals(3, stored("Hi amy").getStatus());
        assertEquals("0", realm().where(ConversationsModel.class).equalTo("RecipientID", bob).findFirst().getUnreadMessageCounter());
        // The last two events are exactly these, in this order.
        assertEquals(List.of("MessagesCounter", "messages_read"), events.subList(events.size() - 2, events.size()));
        // Reading also removes the notification.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void groupMessageOpensThePopupOfTheGroupWithItsMembersWhoGetTheReplyAndTyping() throws Exception {
        users();
        int carol = server.addUser("+1555082" + phones++, "carol"), g = server.addGroup("hikers", me, bob, carol);
        server.group(g).image = "hikers.png";
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putFile("image/rowImage/hikers.png", png.toByteArray());
        // A member of another group, 99, stored beforehand, must survive the popup's loading of
        // this group's members.
        realm().executeTransaction(r -> r.copyToRealm(new Gson().fromJson("{userId: 7, groupID: 99}", MembersGroupModel.class)));
        MessagesPopupActivity a = receive(g, "Hike at 9?");
        // The status counts the three members; the toolbar drawable becomes a bitmap once the
        // group image is fetched.
        waitFor(() -> "3 members".contentEquals(a.status.getText()) && a.ToolbarImage.getDrawable() instanceof BitmapDrawable);
        assertEquals("hikers", a.title.getText().toString());
        assertEquals(3, a.group.getMembers().size());
        assertEquals(1, GroupsService.loadGroupMembers(99).size()); // another group's members stay
        assertEquals("Hike at 9?", a.adapter.getItem(0).getMessage());
        later(500);
        assertEquals(3, stored("Hike at 9?").getStatus());
        assertTrue(events.contains("messages_read"));

        a.messageWrapper.setText("Yes");
        idle();
        a.SendButton.performClick();
        waitFor(() -> bobGot.stream().anyMatch(e -> e.startsWith("socket_new_group_message") && e.contains("\"Yes\"")));
        // Typing in a group reaches each member as socket_member_typing with the groupId; the
        // exact JSON text is compared, key order included.
        assertTrue(bobGot.contains("socket_member_typing " + json("recipientId", bob, "senderId", me, "groupId", g)));
        assertEquals(me, stored("Yes").getSenderId());
        assertEquals("Yes", a.adapter.getItem(1).getMessage());
        later(600);
        // 600 ms after the last change the member stop-typing event follows.
        waitFor(() -> bobGot.contains("socket_member_stop_typing " + json("recipientId", bob, "senderId", me, "groupId", g)));
    }

    @Test
    public void enterSendsTheReplyWhichIsStoredShownAndReachesTheSender() throws Exception {
        // Set before users() so the popup sees it when built.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("enter_send", true).commit();
        users();
        MessagesPopupActivity a = receive(0, "Lunch?");
        waitFor(() -> "amy".equals(a.username));
        // The text is trimmed: " Sure " is stored, shown and sent as "Sure".
        a.messageWrapper.setText(" Sure ");
        a.messageWrapper.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
        MessagesModel sure = stored("Sure");
        assertEquals(bob, sure.getRecipientId());
        assertEquals("Sure", a.adapter.getItem(1).getMessage());
        assertEquals("", a.messageWrapper.getText().toString());
        waitFor(() -> bobGot.stream().anyMatch(e -> e.startsWith("socket_new_message")));
        String got = bobGot.stream().filter(e -> e.startsWith("socket_new_message")).findFirst().get();
        // Parses from the first brace, after the event name.
        JSONObject message = new JSONObject(got.substring(got.indexOf('{')));
        assertEquals("Sure", message.getString("message"));
        assertEquals(sure.getId(), message.getInt("messageId"));
        assertEquals(me, message.getInt("senderId"));
        assertEquals("amy", message.getString("username"));
    }

    @Test
    public void typingIsSentOnceAndStopsSixHundredMillisecondsAfterTheLastChange() throws Exception {
        users();
        MessagesPopupActivity a = receive(0, "Hey");
        // "H" at 0 ms, "i" at 400 ms: at 800 ms the flag is still set, 400 ms after the last
        // change; at 1000 ms, 600 ms after it, the flag clears and the stop goes out. bob receives
        // one typing event and one stop.
        a.messageWrapper.setText("H");
        later(400);
        a.messageWrapper.append("i");
        later(400);
        assertTrue(a.typingSent);
        later(200);
        assertFalse(a.typingSent);
        waitFor(() -> bobGot.contains("socket_stop_typing " + json("recipientId", bob, "senderId", me)));
        assertEquals(List.of("socket_typing " + json("recipientId", bob, "senderId", me), "socket_stop_typing " + json("recipientId", bob, "senderId", me)), bobGot);
    }

    @Test
    public void voiceReplyIsRecordedTimedAndCancelledOrSent() throws Exception {
        users();
        MessagesPopupActivity a = receive(0, "Call me");
        a.SendRecordButton.performClick(); // no microphone permission yet: it is asked for
        assertEquals(View.GONE, a.cancelButton.getVisibility());
        shadowOf((Application) context()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.SendRecordButton.performClick();
        assertEquals(View.VISIBLE, a.cancelButton.getVisibility());
        waitFor(() -> "00:00".contentEquals(a.recordTimeText.getText()));
        // Cancel deletes the recording file and adds no message.
        File first = new File(a.recordFile);
        Files.write(first.toPath(), new byte[]{1, 2, 3});
        a.cancelButton.performClick();
        assertFalse(first.exists());
        assertEquals(View.GONE, a.cancelButton.getVisibility());
        assertEquals(1, a.adapter.getItemCount());

        a.SendRecordButton.performClick();
        waitFor(() -> "00:00".contentEquals(a.recordTimeText.getText()));
        Files.write(new File(a.recordFile).toPath(), new byte[]{1, 2, 3});
        // A second tap on the same button, now recording, sends the recording.
        a.SendRecordButton.performClick();
        // the row uploads the recording, then the popup sends the message with the stored file's name
        waitFor(() -> {
            later(50); // the row reloads the message 500 ms after the upload
            return !bobGot.isEmpty();
        });
        String name = a.adapter.getItem(1).getAudioFile();
        // Exactly one upload, under audio/messageAudio/ with the stored file name.
        assertEquals(List.of("audio/messageAudio/" + name), server.uploads());
        assertTrue(bobGot.get(0).startsWith("socket_new_message") && bobGot.get(0).contains("\"audio\":\"" + name + "\""));
        a.findViewById(R.id.attach_button).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Reuses the first recording's path, deleted by cancel, as a 2-byte file to pick through
        // the attach button's GET_CONTENT.
        Files.write(first.toPath(), new byte[]{4, 5});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(first)));
        assertEquals(3, a.adapter.getItemCount());
        assertEquals(2, new File(a.adapter.getItem(2).getDocumentFile()).length()); // an unknown type goes as a document
    }

    @Test
    public void selectedMessagesAreDeletedAfterTheQuestion() throws Exception {
        users();
        MessagesPopupActivity a = receive(0, "One", "Two", "Three");
        // Lets the delayed read run before selecting.
        later(500);
        View list = a.messagesList;
        // Row order on screen need not match storage order, so the texts are read through adapter
        // positions.
        String first = a.adapter.getItem(a.messagesList.getChildAdapterPosition(a.messagesList.getChildAt(0))).getMessage();
        String second = a.adapter.getItem(a.messagesList.getChildAdapterPosition(a.messagesList.getChildAt(1))).getMessage();
        long down = SystemClock.uptimeMillis();
        touch(list, 0, MotionEvent.ACTION_DOWN, down);
        later(ViewConfiguration.getLongPressTimeout() + 100);
        touch(list, 0, MotionEvent.ACTION_UP, down);
        assertNotNull(a.actionMode);
        down = SystemClock.uptimeMillis();
        touch(list, 1, MotionEvent.ACTION_DOWN, down);
        touch(list, 1, MotionEvent.ACTION_UP, down);
        // The action mode title is the number of selected rows.
        assertEquals("2", a.actionMode.getTitle().toString());
        // Triggers delete through the action mode's own menu rather than calling the handler
        // directly.
        a.actionMode.getMenu().performIdentifierAction(R.id.menu_delete_messages, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(a.actionMode);
        assertEquals(1, a.adapter.getItemCount());
        assertNull(stored(first));
        assertNull(stored(second));
        assertNotNull(stored(a.adapter.getItem(0).getMessage()));
        // The deletion ends with a MessagesCounter event.
        assertEquals("MessagesCounter", events.get(events.size() - 1));
    }

    @Test
    public void offlineTypingOnlySwapsTheButtonsAndABlankReplyIsNotSent() throws Exception {
        users();
        MessagesPopupActivity a = receive(0, "Hello");
        // With the socket down, text still swaps the send and record buttons, but no typing is
        // sent.
        a.socket.disconnect();
        waitFor(() -> !a.socket.connected());
        a.messageWrapper.setText("x");
        assertEquals(View.VISIBLE, a.SendButton.getVisibility());
        assertEquals(View.GONE, a.SendRecordButton.getVisibility());
        assertFalse(a.typingSent);
        // Whitespace-only text is not sent: one row and one stored message remain.
        a.messageWrapper.setText("   ");
        a.SendButton.performClick();
        assertEquals(1, a.adapter.getItemCount());
        assertEquals(1, realm().where(MessagesModel.class).count());
        a.messageWrapper.setText("");
        // Emptying the field brings back the record button.
        assertEquals(View.VISIBLE, a.SendRecordButton.getVisibility());
    }
}
