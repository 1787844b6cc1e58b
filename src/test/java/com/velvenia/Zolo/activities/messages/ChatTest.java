/*
 * Drives the chat screen end to end in Robolectric. The app is launched as for a signed-in user, a
 * row of MainActivity's conversation list is tapped to open MessagesActivity, and separate
 * socket.io clients play other users' phones against the test server. Pusher events on EventBus
 * are collected by tag in events. Everything the other clients receive is appended to heard as
 * "event json" strings, which heard(event, text) waits on and parses. Each test begins with launch
 * or chatWithBob. setUp signs amy in and registers with EventBus; tearDown unregisters,
 * disconnects the client sockets and destroys the services that launch built.
 */
package com.velvenia.Zolo.activities.messages;

import static org.junit.Assert.*;
import static android.view.View.MeasureSpec.EXACTLY;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.location.*;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velvenia.Zolo.*;
import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.activities.main.welcome.WelcomeActivity;
import com.velvenia.Zolo.activities.profile.ProfileActivity;
import com.velvenia.Zolo.models.messages.*;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.models.users.contacts.UsersBlockModel;
import com.velvenia.Zolo.ui.TextDrawable;

import org.greenrobot.eventbus.*;
import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import io.realm.Realm;
import io.socket.client.*;

/** Issue 6: the chat screen as the conversations list of the started app opens it; a second socket is bob's app. */
public class ChatTest extends AppTest {

    /**
     * heard is appended to from socket.io callback threads while the test thread reads it, hence
     * the copy-on-write list.
     */
    final List<String> events = new ArrayList<>(), heard = new CopyOnWriteArrayList<>();
    final List<Service> services = new ArrayList<>();
    /**
     * launch creates bob's client first, so apps.get(0) is bob's; carol's client is appended after
     * it.
     */
    final List<Socket> apps = new ArrayList<>();
    /**
     * User ids on the server: me from signIn, bob from server.addUser.
     */
    int me, bob;
    MainActivity main;
    MessagesActivity chat;

    /**
     * Keeps just the tag of each Pusher; tests clear the list before an action and then check
     * which tags that action produced.
     */
    @Subscribe
    public void onEvent(Pusher pusher) {
        events.add(pusher.getTag());
    }

    @Before
    public void setUp() {
        me = signIn("+15550601", "amy");
        bob = server.addUser("+15550602", "bob");
        // EventBus keeps a reference to each registered subscriber, so tearDown must unregister or
        // old test instances would keep receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Client sockets and the services built in launch are ended here; activities are not
        // destroyed explicitly.
        apps.forEach(Socket::disconnect);
        services.forEach(Service::onDestroy);
    }

    /** The app as it starts for a signed-in user (main screen, BootService, a second later MainService), and bob's app. */
    @SuppressWarnings("unchecked")
    void launch() throws Exception {
        Intent start = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // Goes through WelcomeActivity with the real launch intent; with a stored session it
        // records a start of the main screen, and that recorded intent is used to build
        // MainActivity.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(Robolectric.buildActivity(WelcomeActivity.class, start).setup().get()).getNextStartedActivity()).setup().get();
        // Two passes over recorded service starts: the first builds what the main screen started
        // at once, then the clock advances 1100 ms and the second pass picks up a service started
        // after that delay. Each is built with create and startCommand(flags 0, startId 1); the
        // update also runs after the second pass, so 2200 ms pass in all.
        for (int n = 0; n < 2; n++, later(1100))
            for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedService()) != null; )
                services.add(Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1).get());
        // waitFor comes from AppTest; this waits until the server counts amy as connected, i.e.
        // the app's own socket is up.
        waitFor(() -> server.isConnected(me));
        app(bob);
    }

    /** Another user's app: a socket.io client noting what reaches it ("event json"). */
    Socket app(int user) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives this client its own connection instead of sharing a manager with other
        // sockets to the same URL.
        options.forceNew = true;
        // Websocket only, with no polling transport first.
        options.transports = new String[]{"websocket"};
        Socket socket = IO.socket(server.socketUrl(), options);
        // On connect the client announces which user it is; server.isConnected(user) below waits
        // for this.
        socket.on(Socket.EVENT_CONNECT, a -> socket.emit("socket_user_connect", new JSONObject(Map.of("userId", user))));
        // Each listener stores the event name and the first argument's JSON text, e.g.
        // "socket_typing {...}"; heard() later matches on that prefix.
        for (String e : new String[]{"socket_new_message", "socket_new_group_message", "socket_typing", "socket_stop_typing", "socket_member_typing"})
            socket.on(e, a -> heard.add(e + " " + a[0]));
        apps.add(socket);
        socket.connect();
        waitFor(() -> server.isConnected(user));
        return socket;
    }

    /**
     * Arguments alternate key and value: json("a", 1, "b", 2) gives {"a":1,"b":2}; an odd count
     * throws ArrayIndexOutOfBoundsException.
     */
    static JSONObject json(Object... kv) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) json.put((String) kv[i], kv[i + 1]);
        return json;
    }

    void fromBob(String text) throws Exception {
        // Sent from bob's client as his phone would send it; amy's app gets it through the server.
        apps.get(0).emit("socket_new_message", json("senderId", bob, "recipientId", me, "message", text, "date", "2024-05-01 10:00:00", "username", "bob"));
    }

    /** Taps the named row of the conversations list; the chat opens with the intent it starts. */
    MessagesActivity open(String name) {
        RecyclerView list = main.findViewById(R.id.list);
        View[] row = {null};
        // The list may not have loaded yet, so the row is searched again on every poll; the
        // one-element array carries the match out of the lambda.
        waitFor(() -> (row[0] = child(list, v -> name.contentEquals(((TextView) v.findViewById(R.id.username)).getText()))) != null);
        row[0].performClick();
        // The click only records an intent on the shadow; the chat is built from that intent so it
        // gets the same extras the list passes.
        chat = Robolectric.buildActivity(MessagesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return chat;
    }

    void chatWithBob(String... more) throws Exception {
        launch();
        fromBob("Hi amy");
        for (String text : more) fromBob(text);
        open("bob");
        // 1 + more.length counts the first "Hi amy" plus each extra text; the adapter must hold
        // them all before the test goes on.
        waitFor(() -> shown() == 1 + more.length);
    }

    static View child(View view, Predicate<View> test) {
        // EXACTLY | 480 forms a MeasureSpec with mode EXACTLY and size 480; measuring and laying
        // out at 480x800 makes a RecyclerView bind its rows and gives views real positions.
        // child(v, v -> false) is called just for this side effect.
        view.measure(EXACTLY | 480, EXACTLY | 800);
        view.layout(0, 0, 480, 800);
        // Tests direct children in order and returns the first match; it returns null when none
        // matches or the view is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (test.test(((ViewGroup) view).getChildAt(i))) return ((ViewGroup) view).getChildAt(i);
        return null;
    }

    /** What the other app heard of the event (with the text, if given), waiting for it. */
    JSONObject heard(String event, String text) throws Exception {
        String[] got = {null};
        // The prefix "event {" pins the exact event name, and the text must appear quoted, so "Hi"
        // does not match a message "Hi all"; with a null text any event of that name matches.
        waitFor(() -> heard.stream().filter(h -> h.startsWith(event + " {") && (text == null || h.contains("\"" + text + "\""))).findFirst().map(h -> got[0] = h).isPresent());
        // Skips the event name and the following space, leaving only the JSON text.
        return new JSONObject(got[0].substring(event.length() + 1));
    }

    /**
     * Counts adapter items, which the search filter reduces.
     */
    int shown() { return chat.messagesList.getAdapter().getItemCount(); }

    /**
     * idle() comes from AppTest; it runs the main-looper work the text watchers post.
     */
    void type(String text) { chat.messageWrapper.setText(text); idle(); }

    void click(int id) { chat.findViewById(id).performClick(); idle(); }

    /**
     * Calls the handler directly with a fake menu item; no options menu is inflated.
     */
    void menu(int id) { chat.onOptionsItemSelected(new RoboMenuItem(id)); }

    /**
     * Confirms the most recently shown dialog, which must be a support AlertDialog.
     */
    static void yes() { ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle(); }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due.
     */
    static void later(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static boolean visible(View v) { return v.getVisibility() == View.VISIBLE; }

    static Realm realm() { return Realm.getDefaultInstance(); }

    /**
     * First stored message whose text equals this one, or null.
     */
    static MessagesModel stored(String text) { return realm().where(MessagesModel.class).equalTo("message", text).findFirst(); }

    /**
     * Depth-first search of the whole tree, unlike child, for a TextView with exactly this text;
     * no layout is done first.
     */
    static boolean shows(View view, String text) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return view instanceof TextView && text.contentEquals(((TextView) view).getText());
    }

    void touch(View row, int action, long down, long at) {
        // Touches at x 10, 5 px below the row's top; passing the same down time for DOWN and UP
        // makes them one gesture.
        chat.messagesList.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 10, row.getTop() + 5, 0));
    }

    @Test
    public void oneToOneChatShowsContactMessagesThenMarksRead() throws Exception {
        // bob gets a picture and the server serves a 90x90 PNG at the path the app requests, so
        // the toolbar can swap its letter drawable for the image.
        server.user(bob).image = "bob.png";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putFile("image/rowImage/bob.png", png.toByteArray());
        chatWithBob();
        waitFor(() -> server.requests().contains("GET image/rowImage/bob.png") && !(chat.ToolbarImage.getDrawable() instanceof TextDrawable));
        assertEquals("bob", chat.toolbarTitle.getText().toString());
        assertEquals(R.drawable.chat_wallpaper_default, shadowOf(chat.mView.getBackground()).getCreatedFromResId());
        // Cleared so only the events of the delayed read are checked.
        events.clear();
        later(500);
        // After 500 simulated ms the stored status is 3 and the conversation's unread counter
        // reads "0".
        assertEquals(3, stored("Hi amy").getStatus());
        assertEquals("0", realm().where(ConversationsModel.class).findFirst().getUnreadMessageCounter());
        assertTrue(events.containsAll(List.of("MessagesCounter", "messages_read")));
        fromBob("Still there?"); // arrives in the open chat: read, not notified
        waitFor(() -> shown() == 2);
        assertEquals(3, stored("Still there?").getStatus());
        assertEquals("0", realm().where(ConversationsModel.class).findFirst().getUnreadMessageCounter());
        assertTrue(shadowOf((NotificationManager) chat.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void groupChatShowsTypesSendsAndMarksRead() throws Exception {
        int group = server.addGroup("Hikers", me, bob);
        launch();
        open("Hikers");
        waitFor(() -> "Hikers".contentEquals(chat.toolbarTitle.getText()));
        assertTrue(chat.ToolbarImage.getDrawable() instanceof TextDrawable);
        assertEquals(0, shown()); // group sync's marker message is no row
        events.clear();
        later(500);
        assertTrue(events.contains("messages_read"));
        waitFor(() -> server.requests().contains("GET groups/get/" + group) && chat.groupsModel.getMembers().size() == 2); // typing goes to the fetched members
        type("Hi all");
        // A null text accepts any member-typing event; its groupId must be this group's.
        assertEquals(group, heard("socket_member_typing", null).getInt("groupId"));
        click(R.id.send_button);
        assertEquals(group, heard("socket_new_group_message", "Hi all").getInt("groupId"));
        assertEquals(1, shown());
        // The sent message is stored under the group's conversation, looked up by groupID.
        assertEquals(realm().where(ConversationsModel.class).equalTo("groupID", group).findFirst().getId(), stored("Hi all").getConversationId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textGoesOutByButtonAndEnter() throws Exception {
        chatWithBob();
        type("Hello bob");
        click(R.id.send_button);
        JSONObject sent = heard("socket_new_message", "Hello bob");
        assertEquals(stored("Hello bob").getId(), sent.getInt("messageId"));
        assertEquals(me, stored("Hello bob").getSenderId());
        assertEquals("", chat.messageWrapper.getText().toString());
        // commit() writes synchronously, so the next editor action already sees enter_send.
        android.preference.PreferenceManager.getDefaultSharedPreferences(chat).edit().putBoolean("enter_send", true).commit();
        type("And by enter");
        // Fires the IME send action on the field, as the keyboard's send key would.
        chat.messageWrapper.onEditorAction(EditorInfo.IME_ACTION_SEND);
        heard("socket_new_message", "And by enter");
        // Three rows: bob's greeting and the two sent texts.
        assertEquals(3, shown());

        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        View screen = chat.getWindow().getDecorView();
        // Lays out the decor view at 480x800 so it has a size to draw; the predicate matches
        // nothing.
        child(screen, v -> false);
        screen.draw(new Canvas(shot));
        // Creates the output directory if it is missing.
        new File("target").mkdirs();
        try (OutputStream out = new FileOutputStream("target/chat.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void typingStartsStopsAndShows() throws Exception {
        chatWithBob();
        // An empty field shows the record button; any text swaps in the send button.
        assertTrue(visible(chat.SendRecordButton) && !visible(chat.SendButton));
        type("H");
        assertTrue(visible(chat.SendButton) && !visible(chat.SendRecordButton));
        assertEquals(bob, heard("socket_typing", null).getInt("recipientId"));
        // Typing is sent once per burst: the second letter does not resend it. The stop follows
        // 600 ms after the last change, so nothing at 599 ms and the stop at 600 ms.
        chat.messageWrapper.append("i");
        later(599);
        assertFalse(heard.stream().anyMatch(h -> h.startsWith("socket_stop_typing")));
        later(1);
        assertEquals(me, heard("socket_stop_typing", null).getInt("senderId"));
        assertEquals(1, heard.stream().filter(h -> h.startsWith("socket_typing")).count());
        type("");
        assertTrue(visible(chat.SendRecordButton) && !visible(chat.SendButton));
        // Laid out first so line counting works; after seven lines are typed, the field's max
        // lines is 6.
        child(chat.messageWrapper, v -> false);
        chat.messageWrapper.append("1\n2\n3\n4\n5\n6\n7");
        assertEquals(6, chat.messageWrapper.getMaxLines());

        // bob's client typing to amy shows "typing…" in the toolbar status; his stop empties it.
        apps.get(0).emit("socket_typing", json("recipientId", me, "senderId", bob));
        waitFor(() -> "typing…".contentEquals(chat.toolbarStatus.getText()));
        apps.get(0).emit("socket_stop_typing", json("recipientId", me, "senderId", bob));
        waitFor(() -> chat.toolbarStatus.getText().length() == 0);
    }

    @Test
    public void voiceMessageIsRecordedAndSent() throws Exception {
        chatWithBob();
        // Granted before the tap, so the record button can open the record panel.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.record_button);
        assertTrue(visible(chat.recordPanel));
        later(2000);
        waitFor(() -> "00:02".contentEquals(chat.recordTimeText.getText()));
        try (OutputStream out = new FileOutputStream(chat.recordFile)) { // what the microphone recorded
            out.write(new byte[2048]);
        }
        click(R.id.record_send);
        assertFalse(visible(chat.recordPanel));
        // Item 1 is the voice message after bob's greeting; its duration is read in milliseconds
        // and must cover the 2000 ms the clock advanced.
        assertTrue(Integer.parseInt(chat.messagesAdapter.getItem(1).getDuration()) >= 2000);
        child(chat.messagesList, v -> false); // its row uploads it (reporting on the clock), then it goes out
        // Up to 100 rounds, each advancing the looper 100 ms and sleeping 20 ms of real time so
        // the upload running off the main thread can finish; it stops as soon as anything is
        // heard.
        for (int i = 0; i < 100 && heard.isEmpty(); i++, Thread.sleep(20)) later(100);
        // The audio field must carry a file name, not the text "null".
        assertNotEquals("null", heard("socket_new_message", null).getString("audio"));
    }

    @Test
    public void attachItemsPickTheirKindAndSend() throws Exception {
        chatWithBob();
        click(R.id.attach_button);
        later(1000);
        assertTrue(visible(chat.mFrameLayoutReveal));
        List<String> picks = new ArrayList<>();
        Intent pick = null;
        for (int id : new int[]{R.id.attach_gallery, R.id.attach_video, R.id.attach_audio, R.id.attach_document, R.id.attach_contact, R.id.attach_camera}) {
            click(id);
            pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            picks.add(pick.getAction().replaceAll(".*\\.", "") + " " + pick.getType());
        }
        assertEquals(List.of("GET_CONTENT image/*", "GET_CONTENT video/*", "GET_CONTENT audio/*", "GET_CONTENT */*", "PICK null", "IMAGE_CAPTURE null"), picks);
        // Picking an item closes the reveal panel.
        assertFalse(visible(chat.mFrameLayoutReveal));
        // The last pick was the camera; its result carries a Bitmap under "data", which becomes
        // item 1 with a non-empty image file.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertTrue(new File(chat.messagesAdapter.getItem(1).getImageFile()).length() > 0);

        // With fine location granted and a last known GPS fix of 48.5, 2.25, the location item
        // sends a message containing "geo:48.5,2.25".
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.5);
        here.setLongitude(2.25);
        shadowOf((LocationManager) chat.getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(R.id.attach_location);
        heard("socket_new_message", "geo:48.5,2.25");
        click(R.id.emoji_button);
        // The emoji button leaves focus on the text field.
        assertTrue(chat.messageWrapper.hasFocus());
    }

    @Test
    public void searchFiltersAndCloses() throws Exception {
        chatWithBob("Lunch at noon?");
        menu(R.id.menu_search);
        // later(1000) lets the search view's show animation finish before visibility is checked.
        later(1000);
        assertTrue(visible(chat.searchView) && !visible(chat.toolbar));
        View clear = chat.findViewById(R.id.search_clear);
        // Matching ignores case: "NOON" keeps only "Lunch at noon?", 1 of the 2 rows.
        chat.searchInput.setText("NOON");
        assertEquals(1, shown());
        assertTrue(visible(clear));
        // Clearing brings both rows back and hides the clear button.
        clear.performClick();
        assertEquals(2, shown());
        assertFalse(visible(clear));
        click(R.id.search_close);
        later(1000);
        assertTrue(visible(chat.toolbar) && !visible(chat.searchView));
    }

    @Test
    public void selectedMessagesAreDeleted() throws Exception {
        chatWithBob("Second", "Third");
        // child(..., v -> true) lays out the list and returns its first row; the second row is
        // then read directly.
        View first = child(chat.messagesList, v -> true), second = chat.messagesList.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        touch(first, MotionEvent.ACTION_DOWN, t, t);
        // A press held past the long-press timeout starts action mode; the extra 100 ms clears the
        // boundary.
        later(ViewConfiguration.getLongPressTimeout() + 100);
        touch(first, MotionEvent.ACTION_UP, t, SystemClock.uptimeMillis());
        assertNotNull(chat.actionMode);
        t = SystemClock.uptimeMillis();
        // In action mode a short tap on another row adds it to the selection, giving positions 0
        // and 1.
        touch(second, MotionEvent.ACTION_DOWN, t, t);
        touch(second, MotionEvent.ACTION_UP, t, t + 50);
        assertEquals(List.of(0, 1), chat.messagesAdapter.getSelectedItems());
        chat.onActionItemClicked(chat.actionMode, new RoboMenuItem(R.id.menu_delete_messages));
        // Cleared before confirming so only the deletion's events are checked.
        events.clear();
        yes();
        assertNull(chat.actionMode);
        assertEquals(1, shown());
        // Only "Third" is still stored: "Hi amy" and "Second" were deleted.
        assertEquals(List.of("Third"), realm().where(MessagesModel.class).findAll().stream().map(MessagesModel::getMessage).toList());
        assertTrue(events.contains("MessagesCounter"));
    }

    @Test
    public void clearDeleteAndRemoveConversation() throws Exception {
        chatWithBob();
        // Clearing removes every message but keeps the chat open and its conversation row, whose
        // last-message text becomes empty.
        menu(R.id.menu_clear);
        events.clear();
        yes();
        assertEquals(0, shown());
        assertEquals(0, realm().where(MessagesModel.class).count());
        assertTrue(events.contains("MessagesCounter") && !chat.isFinishing());
        assertEquals("", ((TextView) child(main.findViewById(R.id.list), v -> true).findViewById(R.id.rowText)).getText().toString());
        // Deleting closes the chat and removes the conversation.
        menu(R.id.menu_delete);
        yes();
        assertTrue(chat.isFinishing());
        assertEquals(0, realm().where(ConversationsModel.class).count());

        // A new message from bob brings a conversation back, opened again by name; menu_remove
        // then drops the conversation.
        fromBob("Again");
        open("bob").onOptionsItemSelected(new RoboMenuItem(R.id.menu_remove));
        yes();
        assertTrue(chat.isFinishing());
        assertEquals(0, realm().where(ConversationsModel.class).count());
        assertNotNull(stored("Again")); // removing keeps the messages
    }

    @Test
    public void blockAndUnblock() throws Exception {
        chatWithBob();
        // The add and block buttons may appear after a server reply, so the test waits for both.
        waitFor(() -> visible(chat.AddContactBtn) && visible(chat.BlockContactBtn));
        click(R.id.block_contact);
        waitFor(() -> visible(chat.UnBlockContactBtn));
        assertFalse(visible(chat.BlockContactBtn));
        // The server records the block on amy's user, and Realm holds one UsersBlockModel pointing
        // at bob.
        assertEquals(List.of(bob), server.user(me).blocked);
        assertEquals(bob, realm().where(UsersBlockModel.class).findFirst().getContactsModel().getId());
        assertTrue(shows(chat.getWindow().getDecorView(), "The user is blocked"));

        click(R.id.unblock_contact);
        // The toast shows at once, before the server's reply.
        assertEquals("Unblocking…", ShadowToast.getTextOfLatestToast());
        waitFor(() -> visible(chat.BlockContactBtn));
        assertTrue(server.user(me).blocked.isEmpty());
        assertEquals(0, realm().where(UsersBlockModel.class).count());
        click(R.id.unblock_contact); // the server says no: a red snackbar, nothing changes
        waitFor(() -> shows(chat.getWindow().getDecorView(), "This user was not blocked"));
        assertTrue(visible(chat.BlockContactBtn));
    }

    @Test
    public void profileAndScrollDownButton() throws Exception {
        // 29 more messages make 30 rows, enough to scroll; the newest has index 29.
        chatWithBob(Collections.nCopies(29, "More").toArray(new String[0]));
        click(R.id.toolbar_contact);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The defaults 0 and true make a missing extra fail both checks.
        assertEquals(bob, profile.getIntExtra("userID", 0));
        assertFalse(profile.getBooleanExtra("isGroup", true));

        child(chat.messagesList, v -> false);
        assertFalse(visible(chat.fabScrollDown)); // at the newest message
        // Up 200, up 200, down 100, down 100 leaves the list 200 px above the newest: still
        // hidden. Two more 100 px moves up make it 400 px, and the button shows.
        for (int dy : new int[]{-200, -200, 100, 100}) chat.messagesList.scrollBy(0, dy);
        later(1000);
        assertFalse(visible(chat.fabScrollDown));
        for (int dy : new int[]{-100, -100}) chat.messagesList.scrollBy(0, dy);
        later(1000);
        assertTrue(visible(chat.fabScrollDown));
        // With the attach panel open, a tap at the button's spot reaches the panel's video item
        // above it, so a video pick starts instead of a scroll.
        click(R.id.attach_button);
        later(1000);
        ViewGroup frame = (ViewGroup) chat.fabScrollDown.getParent();
        // Lays out the whole window so the button's left and top are real coordinates within its
        // parent frame.
        child(chat.getWindow().getDecorView(), v -> false);
        float x = chat.fabScrollDown.getLeft() + 20, y = chat.fabScrollDown.getTop() + 20;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) frame.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle();
        assertEquals("video/*", shadowOf(chat).getNextStartedActivityForResult().intent.getType()); // the panel's item, above the button
        click(R.id.fab_scroll_down);
        // After the button and two simulated seconds, the list ends at the newest row, position
        // 29.
        later(2000);
        child(chat.messagesList, v -> false);
        assertEquals(29, ((LinearLayoutManager) chat.messagesList.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void chatForAContactStartsThenFindsItsConversation() throws Exception {
        launch();
        Intent contact = new Intent(main, MessagesActivity.class).putExtra("recipientID", bob).putExtra("isGroup", false); // as the contacts list opens it
        chat = Robolectric.buildActivity(MessagesActivity.class, contact).setup().get();
        waitFor(() -> "bob".contentEquals(chat.toolbarTitle.getText()));
        type("First");
        click(R.id.send_button);
        // The first send creates the conversation, found by RecipientID with bob's name.
        ConversationsModel started = realm().where(ConversationsModel.class).equalTo("RecipientID", bob).findFirst();
        assertEquals("bob", started.getName());
        assertEquals(started.getId(), stored("First").getConversationId());
        assertTrue(events.contains("new_message_conversation_new_row"));
        // Opening the same contact again finds that conversation and shows its one message.
        chat = Robolectric.buildActivity(MessagesActivity.class, contact).setup().get();
        idle();
        assertEquals(1, shown());

        // a chat opened for a conversation deleted since cannot store its message: it sends nothing
        MessagesActivity open = chat;
        // A conversationID 100 past the real one names no stored conversation.
        chat = Robolectric.buildActivity(MessagesActivity.class, new Intent(contact).putExtra("conversationID", started.getId() + 100)).setup().get();
        type("Lost");
        click(R.id.send_button);
        chat = open;
        type("Kept");
        click(R.id.send_button);
        heard("socket_new_message", "Kept");
        // "Lost" never reached bob's client.
        assertFalse(heard.stream().anyMatch(h -> h.contains("\"Lost\"")));
    }

    @Test
    public void emptyTextAndOtherChatsAreLeftOut() throws Exception {
        chatWithBob();
        // Whitespace-only text is not sent: the adapter still holds just bob's greeting.
        type("   ");
        click(R.id.send_button);
        assertEquals(1, shown());
        // carol types and writes to amy: her message is stored, but this chat with bob neither
        // adds it nor shows her typing.
        int carol = server.addUser("+15550603", "carol");
        Socket carolApp = app(carol);
        carolApp.emit("socket_typing", json("recipientId", me, "senderId", carol));
        carolApp.emit("socket_new_message", json("senderId", carol, "recipientId", me, "message", "From carol", "date", "2024-05-01 11:00:00"));
        waitFor(() -> stored("From carol") != null);
        assertEquals(1, shown());
        assertEquals(0, chat.toolbarStatus.getText().length());
    }
}
