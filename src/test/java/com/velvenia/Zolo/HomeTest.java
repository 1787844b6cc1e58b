/*
 * Robolectric tests of the main screen: group sync, menu targets, settings, conversation and call
 * lists, searches, the network-change listener and the logout flows. Messages arrive through
 * MainService from other users' socket.io clients. Helpers seed conversations and calls in Realm
 * before launchMain so the lists load them, and render lists at a fixed size to read their rows as
 * "name|text|count" strings. Events, extra sockets and services are collected per test and torn
 * down afterwards, together with the static NetworkChangeListener.listener field.
 */
package com.velvenia.Zolo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvenia.Zolo.activities.call.CallDetailsActivity;
import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.activities.main.welcome.WelcomeActivity;
import com.velvenia.Zolo.activities.messages.MessagesActivity;
import com.velvenia.Zolo.activities.settings.DeleteAccountActivity;
import com.velvenia.Zolo.activities.settings.PreferenceSettingsManager;
import com.velvenia.Zolo.activities.settings.SettingsActivity;
import com.velvenia.Zolo.fragments.home.CallsFragment;
import com.velvenia.Zolo.fragments.home.ConversationsFragment;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.models.calls.CallsModel;
import com.velvenia.Zolo.models.groups.GroupsModel;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.receivers.NetworkChangeListener;
import com.velvenia.Zolo.services.MainService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;

/** Issue 5: the main screen, its lists and searches, receiving messages through MainService, the network watch. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

    /**
     * Pusher tags in arrival order. Some tests compare the whole list, so registration happens
     * only after the step that would otherwise add startup events.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Clients standing in for other users, disconnected in tearDown.
     */
    private final List<Socket> sockets = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();

    @Subscribe
    public void onEvent(Pusher pusher) {
        events.add(pusher.getTag());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        sockets.forEach(Socket::disconnect);
        services.forEach(Service::onDestroy); // MainService ends its socket
        // The static field outlives this test instance; resetting it keeps one test's value out of
        // the next.
        NetworkChangeListener.listener = null;
    }

    /** The launcher with a stored session goes on to the main screen: that screen, as Android starts it. */
    private static MainActivity launchMain() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        // Takes the main screen's own first started activity off the queue, so later
        // getNextStartedActivity calls return what the test's clicks start.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** The main screen starts BootService, which starts MainService a second later: its socket then joins the server. */
    private void startServices(int me) throws Exception {
        services.addAll(SignUpTest.runStartedServices());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        services.addAll(SignUpTest.runStartedServices());
        waitFor(() -> server.isConnected(me));
        // Registering only after the socket connects keeps the startup events out of the list.
        EventBus.getDefault().register(this);
    }

    /** Another user's app: a socket.io client bound to that user. */
    private Socket other(int userId) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives each simulated user its own connection instead of a shared manager; only
        // the websocket transport is used.
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        Socket socket = IO.socket(server.socketUrl(), options);
        JSONObject user = new JSONObject().put("userId", userId);
        // Announcing the userId from the connect handler binds the socket to that user on the
        // server, which waitFor then confirms.
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("socket_user_connect", user));
        sockets.add(socket);
        socket.connect();
        waitFor(() -> server.isConnected(userId));
        return socket;
    }

    private static JSONObject message(int from, int to, int groupId, String username, String text) throws Exception {
        // isGroup is derived from groupId, so groupId 0 makes a one-to-one message; the phone is
        // "+1555" followed by the sender id.
        return new JSONObject().put("senderId", from).put("recipientId", to).put("groupId", groupId).put("isGroup", groupId != 0)
                .put("message", text).put("date", "2024-05-01T10:00:00").put("username", username).put("phone", "+1555" + from);
    }

    private static ConversationsModel conversation(String field, int value) {
        // field is a Realm field name such as "groupID", "RecipientID" or "id".
        return Realm.getDefaultInstance().where(ConversationsModel.class).equalTo(field, value).findFirst();
    }

    /** Stores conversations "name|last message|unread", ids 1, 2... (newest last), recipient 40 + id. */
    private static void conversations(String... rows) {
        Realm.getDefaultInstance().executeTransaction(r -> {
            for (int id = 1; id <= rows.length; id++) {
                // split takes a regex, so the pipe is escaped. "bob|Hi|0" as the first row gives
                // id 1, recipient 41, last message "Hi" and unread "0". Every row needs all three
                // fields.
                String[] row = rows[id - 1].split("\\|");
                ConversationsModel c = new ConversationsModel();
                c.setId(id);
                c.setLastMessageId(id);
                c.setRecipientId(40 + id);
                c.setName(row[0]);
                c.setLastMessage(row[1]);
                c.setUnreadMessageCounter(row[2]);
                r.copyToRealmOrUpdate(c);
            }
        });
    }

    private static void placeCalls(String... names) {
        // Contact ids start at 51, so the second name gets id 52.
        for (int i = 0; i < names.length; i++)
            CallDetailsActivity.placeCall(context(), new Gson().fromJson("{\"id\":" + (51 + i) + ",\"displayName\":\"" + names[i] + "\"}", ContactsModel.class), false);
    }

    private static RecyclerView list(MainActivity main, Class<? extends Fragment> tab) {
        // Fails on a fragment whose view has not been created yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f))
                return f.getView().findViewById(R.id.list);
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** The rows a list shows: name | text (| unread count when shown). */
    private static List<String> rows(RecyclerView list) {
        idle();
        // Uses the list's own size once it has one, otherwise 480x800, and keeps its left and top
        // when laying it out.
        int width = list.getWidth() > 0 ? list.getWidth() : 480, height = list.getHeight() > 0 ? list.getHeight() : 800;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView counter = row.findViewById(R.id.rowCounter);
            // A hidden counter leaves just "name|text", e.g. "bob|Hi"; a visible one appends it,
            // as in "carol|Lunch?|1".
            rows.add(((TextView) row.findViewById(R.id.username)).getText() + "|" + ((TextView) row.findViewById(R.id.rowText)).getText()
                    + (counter.getVisibility() == View.VISIBLE ? "|" + counter.getText() : ""));
        }
        return rows;
    }

    @Test
    public void mainScreenSyncsGroupsAndOpensTheOtherScreens() {
        int me = signIn("+15550201", "amy"), bob = server.addUser("+15550202", "bob");
        int hikers = server.addGroup("Hikers", me, bob), old = server.addGroup("Old", bob, me);
        MainActivity main = launchMain();
        waitFor(() -> conversation("groupID", hikers) != null && conversation("groupID", old) != null);
        assertEquals("Hikers", conversation("groupID", hikers).getName());

        // Renaming one group and deleting the other on the server, then posting createGroup,
        // triggers a resync that should apply both changes.
        server.group(hikers).name = "Climbers";
        server.group(old).deleted = true;
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new Pusher("createGroup")); // a created group syncs again
        waitFor(() -> conversation("groupID", old) == null);
        assertTrue(events.contains("deleteConversation"));
        assertEquals("Climbers", Realm.getDefaultInstance().where(GroupsModel.class).equalTo("id", hikers).findFirst().getGroupName());
        // The row text is empty because the group has no messages.
        assertEquals(List.of("Climbers|"), rows(list(main, ConversationsFragment.class))); // the group's new name; the deleted group's row gone
        // Casting to Integer removes amy by value rather than by index.
        server.group(hikers).members.remove((Integer) me);
        server.group(old).members.remove((Integer) me);
        EventBus.getDefault().post(new Pusher("createGroup"));
        waitFor(() -> conversation("groupID", hikers) == null); // no group left: every group conversation goes

        // items and screens are parallel: each menu item must start the activity named by the
        // suffix at the same index.
        int[] items = {R.id.search_conversations, R.id.search_calls, R.id.new_conversation, R.id.new_group, R.id.status, R.id.privacy, R.id.edit_profile, R.id.backups};
        String[] screens = {"search.SearchConversations", "search.SearchCalls", "NewConversationContacts", "groups.AddMembersToGroup", "status.Status", "Privacy", "profile.EditProfile", "settings.Backup"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals("com.velvenia.Zolo.activities." + screens[i] + "Activity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsFromTheMenuTurnOnEnterToSend() {
        signIn("+15550291", "amy");
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        CompoundButton enterSend = Robolectric.buildActivity(SettingsActivity.class, open).setup().get().findViewById(R.id.enter_send);
        // Enter-to-send starts off; one click stores it in the preferences.
        assertFalse(enterSend.isChecked());
        enterSend.performClick();
        assertTrue(PreferenceSettingsManager.isEnterSendEnabled(main));
    }

    @Test
    public void receivedMessagesAreStoredListedAndNotified() throws Exception {
        int me = signIn("+15550211", "amy"), bob = server.addUser("+15550212", "bob"), carol = server.addUser("+15550213", "carol");
        MainActivity main = launchMain();
        startServices(me);
        Socket bobs = other(bob);
        bobs.emit("socket_new_message", message(bob, me, 0, "bob", "Hi amy"));
        // A one-to-one conversation is keyed by the sender as RecipientID.
        waitFor(() -> conversation("RecipientID", bob) != null);
        ConversationsModel withBob = conversation("RecipientID", bob);
        MessagesModel hi = (MessagesModel) withBob.getMessages().get(0);
        assertEquals("Hi amy", hi.getMessage());
        assertEquals(0, hi.getStatus());
        // The exact three events, in order, for the first message from a new sender.
        assertEquals(List.of("new_message_conversation_new_row", "new_message", "MessagesCounter"), events);
        Notification shown = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("bob", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi amy", shown.extras.getString(Notification.EXTRA_TEXT));

        other(carol).emit("socket_new_message", message(carol, me, 0, "carol", "Lunch?"));
        waitFor(() -> conversation("RecipientID", carol) != null);
        bobs.emit("socket_new_message", message(bob, me, 0, "bob", "Are you there?"));
        // withBob is a Realm-managed object, so polling it sees the later write that raises the
        // counter to 2.
        waitFor(() -> "2".equals(withBob.getUnreadMessageCounter()));
        assertTrue(events.contains("update_message_conversation"));
        // Bob's conversation has the newest message, so it is listed before carol's.
        assertEquals(List.of("bob|Are you there?|2", "carol|Lunch?|1"), rows(list(main, ConversationsFragment.class)));

        // Draws the window into a bitmap and writes target/main.png as an artifact, without
        // asserting on it; the NATIVE graphics mode renders the pixels.
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void groupMessagesAndTypingReachTheApp() throws Exception {
        int me = signIn("+15550221", "amy"), bob = server.addUser("+15550222", "bob");
        int team = server.addGroup("Team", bob, me);
        launchMain();
        // The group's conversation must exist before messages for it arrive.
        waitFor(() -> conversation("groupID", team) != null);
        startServices(me);
        Socket bobs = other(bob);
        // Group messages have recipient 0 and name the group instead.
        bobs.emit("socket_new_group_message", message(bob, 0, team, "bob", "Hello team"));
        waitFor(() -> conversation("groupID", team).getLastMessage() != null);
        assertEquals("Hello team", conversation("groupID", team).getLastMessage());
        assertEquals("1", conversation("groupID", team).getUnreadMessageCounter());
        assertTrue(events.contains("update_message_conversation"));
        bobs.emit("socket_typing", new JSONObject().put("recipientId", me).put("senderId", bob));
        // Both typing events are posted only as Pusher tags, which the waitFor below checks.
        bobs.emit("socket_member_stop_typing", new JSONObject().put("recipientId", me).put("senderId", bob).put("groupId", team));
        waitFor(() -> events.contains("typing") && events.contains("member_stop_typing"));
    }

    @Test
    public void conversationsListShowsNewestFirstFollowsEventsAndOpensTheChat() {
        signIn("+15550231", "amy");
        conversations("bob|Hi|0", "carol|Lunch?|1");
        MainActivity main = launchMain();
        RecyclerView list = list(main, ConversationsFragment.class);
        // Id 2 (carol) is newest and listed first; bob's zero counter is hidden. Child 1 is
        // therefore bob, whose intent carries conversation 1 and recipient 41.
        assertEquals(List.of("carol|Lunch?|1", "bob|Hi"), rows(list));
        list.getChildAt(1).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("conversationID", 0));
        assertEquals(41, chat.getIntExtra("recipientID", 0));
        assertFalse(chat.getBooleanExtra("isGroup", true));

        // The row is removed from Realm before deleteConversation is posted, and the list is
        // expected to drop it without waiting.
        Realm.getDefaultInstance().executeTransaction(r -> r.where(ConversationsModel.class).equalTo("id", 2).findFirst().deleteFromRealm());
        EventBus.getDefault().post(new Pusher("deleteConversation", 2));
        assertEquals(List.of("bob|Hi"), rows(list));
    }

    @Test
    public void callsListShowsTheCallsRefreshesOnDeleteAndOpensDetails() throws Exception {
        signIn("+15550241", "amy");
        placeCalls("bob", "carol");
        Thread.sleep(1000); // call dates are to the second
        placeCalls("bob"); // a newer call to bob: his row goes first
        MainActivity main = launchMain();
        RecyclerView list = list(main, CallsFragment.class);
        // The spinner is hidden once the calls are loaded.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.progress).getVisibility());
        assertTrue(rows(list).get(0).startsWith("bob|"));
        list.getChildAt(1).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(CallDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The second row is carol's call: call id 2 and contact id 52 (51 + 1).
        assertEquals(2, details.getIntExtra("callID", 0));
        assertEquals(52, details.getIntExtra("userID", 0));

        Realm.getDefaultInstance().executeTransaction(r -> r.where(CallsModel.class).equalTo("id", 2).findFirst().deleteFromRealm());
        EventBus.getDefault().post(new Pusher("delete_call_row", 2));
        // Deleting call 2 and posting delete_call_row leaves one row.
        assertEquals(1, rows(list).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchesListAllAndFilterByWhatIsTyped() throws Exception {
        signIn("+15550251", "amy");
        placeCalls("bob", "carol");
        conversations("bob|Hi|0", "Team|Hello|0");
        MainActivity main = launchMain();
        for (int item : new int[]{R.id.search_conversations, R.id.search_calls}) {
            shadowOf(main).clickMenuItem(item);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Each search screen is built from the intent its menu item started.
            Activity search = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            RecyclerView list = search.findViewById(R.id.list);
            EditText input = search.findViewById(R.id.searchInput);
            assertEquals(2, rows(list).size());
            // "CAR" should find carol despite its case, and "tea" should find Team; clearing the
            // text brings both rows back.
            input.setText(item == R.id.search_calls ? "CAR" : "tea");
            List<String> found = rows(list);
            assertTrue(found.size() == 1 && found.get(0).startsWith(item == R.id.search_calls ? "carol|" : "Team|"));
            input.setText("");
            assertEquals(2, rows(list).size());
        }
    }

    @Test
    public void networkChangeWithTheServerUpClearsTheMainScreensWaitAndRestartsMainService() throws Exception {
        signIn("+15550261", "amy");
        MainActivity main = launchMain();
        while (SignUpTest.app().getNextStartedService() != null) ; // BootService, not run here
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so the loop can restore it.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        for (boolean online : new boolean[]{false, true}) { // the device offline, then back
            shadowOf(cm).setActiveNetworkInfo(online ? network : null);
            // Only requests made after this broadcast count.
            int asked = server.requests().size();
            context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> server.requests().subList(asked, server.requests().size()).contains("GET users/checkNetwork"));
            Thread.sleep(500); // the answer comes before the listener's 2 s are up
            idle();
            // Advances past the listener's 2 s wait, after which the subtitle reflects the server
            // check: null online, the waiting text offline.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals(online ? null : main.getString(R.string.waiting_for_network), main.getSupportActionBar().getSubtitle());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Once back online the listener stops and restarts MainService.
        assertEquals(MainService.class.getName(), SignUpTest.app().getNextStoppedService().getComponent().getClassName());
        assertEquals(MainService.class.getName(), SignUpTest.app().getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void sessionGoneShowsTheDialogWhoseButtonLogsOut() {
        int me = signIn("+15550271", "amy");
        conversations("bob|Hi|0");
        MainActivity main = launchMain();
        // The server no longer accepts the stored token, so its check reports the session gone.
        server.user(me).token = "expired";
        // Android hands a receiver registered at runtime the context that registered it (the main screen, which the
        // dialog needs); Robolectric hands it the base context, so the broadcast is handed over here as Android does
        for (ShadowApplication.Wrapper registered : SignUpTest.app().getRegisteredReceivers())
            if (registered.broadcastReceiver instanceof NetworkChangeListener)
                registered.broadcastReceiver.onReceive(main, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.server_unavailable_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog cannot be dismissed; its button is the only way on.
        assertFalse(shadowOf(dialog).isCancelable());

        loggedOut(main, () -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        });
    }

    /** Runs what logs out, which ends the process (the test's JVM is kept), then checks the session is gone. */
    private static void loggedOut(MainActivity main, Runnable logout) {
        // A SecurityManager that allows every permission but turns System.exit into a
        // SecurityException carrying the status. The test JVM survives, and the expected status is
        // 2; the previous manager is restored in finally.
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            logout.run();
            fail("logout ends the process");
        } catch (SecurityException exit) {
            assertEquals("exit 2", exit.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        // The token and user id are cleared and the stored conversations deleted.
        assertNull(PreferenceManager.getToken(main));
        assertEquals(0, PreferenceManager.getUserId(main));
        assertNull(conversation("id", 1));
        // The alarm scheduled before exiting restarts the app at WelcomeActivity.
        Intent restart = shadowOf(shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void deleteAccountFromTheMenuSendsACodeWhoseSmsDeletesTheAccountAndLogsOut() throws Exception {
        int me = signIn("+15550281", "amy");
        conversations("bob|Hi|0");
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.delete_account);
        DeleteAccountActivity screen = Robolectric.buildActivity(DeleteAccountActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.btnDeleteAccount).performClick();
        waitFor(() -> "A verification code was sent to +15550281".equals(ShadowToast.getTextOfLatestToast()));
        // An SMS carrying the wrong code shows the error toast and leaves the account on the
        // server.
        SignUpTest.receiveSms("Code: 000000");
        waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.user(me));
        // The code the server actually sent.
        SignUpTest.receiveSms(server.smsFor("+15550281"));
        // The deletion runs in the background, so a condition that never holds keeps waitFor
        // polling until the exit raises the SecurityException that loggedOut expects.
        loggedOut(main, () -> waitFor(() -> false));
        assertNull(server.user(me));
    }
}
