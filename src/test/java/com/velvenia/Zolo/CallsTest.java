/*
 * Drives the call features through the screens and through socket.io connections to the test
 * server. Calls are recorded locally with CallDetailsActivity.placeCall, directly or through the
 * profile's buttons, and read back from Realm by callWith, which finds a call by its contact's id.
 * The last test connects both the app's MainService socket and a second socket for another user.
 * It then watches the server's relay log to see the call go out, and waits for a call back to open
 * IncomingCallActivity. waitFor is used wherever the server answers on another thread.
 */
package com.velvenia.Zolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvenia.Zolo.activities.call.CallDetailsActivity;
import com.velvenia.Zolo.activities.call.IncomingCallActivity;
import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.activities.profile.ProfileActivity;
import com.velvenia.Zolo.fragments.home.CallsFragment;
import com.velvenia.Zolo.models.calls.CallsInfoModel;
import com.velvenia.Zolo.models.calls.CallsModel;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.services.MainService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;

/** Issue 10: call details and deleting a call, placing a call, an incoming call. */
public class CallsTest extends AppTest {

    /**
     * The first call whose contact has this id, or null if there is none, which is what the delete
     * test expects.
     */
    private static CallsModel callWith(int userId) {
        return Realm.getDefaultInstance().where(CallsModel.class).equalTo("contact.id", userId).findFirst();
    }

    /**
     * Finds the calls tab's list among MainActivity's fragments and fails the test if the tab is
     * not attached.
     */
    private static RecyclerView callsList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof CallsFragment) return f.getView().findViewById(R.id.list);
        throw new AssertionError("no calls tab");
    }

    /** A contact stored as the server sends it, with one voice call to it in the call log. */
    private static ContactsModel calledContact(int id, String name) {
        // The JSON has the server's contact shape; Gson's fromJson accepts the unquoted names and
        // single-quoted strings used here.
        ContactsModel contact = new Gson().fromJson("{id:" + id + ",displayName:'" + name + "',linked:true}", ContactsModel.class);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(contact));
        // One call entry is recorded for this contact in the local call log.
        CallDetailsActivity.placeCall(context(), contact, false);
        return contact;
    }

    private static CallDetailsActivity details(Intent intent) {
        return Robolectric.buildActivity(CallDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void callButtonsOfTheProfileRecordTheCallsShownInTheCallsList() {
        signIn("+15551000", "me");
        int bob = server.addUser("+15551001", "Bob");
        // Main is created and then paused, so it sits behind the profile and is resumed later to
        // show the new call.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().pause();
        Intent intent = new Intent(context(), ProfileActivity.class).putExtra("userID", bob);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The profile's title is filled in from the server's answer, and the buttons are used only
        // after it arrives.
        waitFor(() -> "Bob".equals(String.valueOf(profile.getTitle())));
        profile.findViewById(R.id.begin_audio_call_btn).performClick();
        assertEquals("Calling Bob…", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.begin_video_call_btn).performClick();
        // Both taps go to one call record: after the second it has type 1 and holds two entries,
        // the first of type 0.
        CallsModel call = callWith(bob);
        assertEquals(1, call.getCallType());
        assertEquals(2, call.getCallsInfo().size());
        assertEquals(0, ((CallsInfoModel) call.getCallsInfo().get(0)).getCallType());
        // back on the home screen, the calls list shows the call
        RecyclerView list = callsList(home.resume().get());
        // Runs 100 ms of main-looper time, so delayed list updates are applied before the row is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Bob", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void callDetailsShowTheCallsAndDeletingRemovesTheRowAndCloses() {
        signIn("+15551100", "me");
        int ann = server.addUser("+15551101", "Ann");
        calledContact(ann, "Annie");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = callsList(main);
        // The row count before deleting, so the end can check that exactly one row went.
        int rows = list.getAdapter().getItemCount();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The row opens the details for that contact's user id.
        assertEquals(ann, opened.getIntExtra("userID", 0));
        CallDetailsActivity d = details(opened);
        // The name view gets the server's username, while the title below keeps the stored display
        // name.
        waitFor(() -> "Ann".equals(((TextView) d.findViewById(R.id.details_user_name)).getText().toString()));
        assertEquals("Annie", String.valueOf(d.getTitle()));
        RecyclerView calls = d.findViewById(R.id.calls_list_rec);
        assertEquals(1, calls.getAdapter().getItemCount());
        // calling again from the details adds an entry
        d.findViewById(R.id.call_details_video_call).performClick();
        // The new entry is added to the adapter at once, with no wait.
        assertEquals(2, calls.getAdapter().getItemCount());
        shadowOf(d).clickMenuItem(R.id.delete_call);
        // The delete is answered asynchronously, and the screen finishes once it is done.
        waitFor(d::isFinishing);
        assertEquals(null, callWith(ann));
        // The call's entries are gone too, matched on the call id from the intent that opened the
        // details.
        assertEquals(0, Realm.getDefaultInstance().where(CallsInfoModel.class).equalTo("callId", opened.getIntExtra("callID", 0)).count());
        assertEquals(rows - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void callDetailsKeepShowingTheStoredContactWhenTheServerDoesNotKnowIt() {
        signIn("+15551200", "me");
        // User 4242 is never added to the server, so its lookup fails.
        calledContact(4242, "Zed");
        Intent intent = new Intent(context(), CallDetailsActivity.class).putExtra("callID", callWith(4242).getId()).putExtra("userID", 4242);
        CallDetailsActivity d = details(intent);
        waitFor(() -> server.requests().contains("GET users/get/4242"));
        // Idling after the request lets its failed answer be handled before the stored name, the
        // one entry and the still-open screen are checked.
        idle();
        assertEquals("Zed", ((TextView) d.findViewById(R.id.details_user_name)).getText().toString());
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.calls_list_rec)).getAdapter().getItemCount());
        assertFalse(d.isFinishing());
    }

    @Test
    public void callsGoOverTheSocketAndAnIncomingCallShowsTheCallerFetchedFromTheServer() throws Exception {
        int me = signIn("+15551300", "me");
        int carol = server.addUser("+15551301", "Carol");
        // Creating the service opens the app's socket; AppTest disconnects it after the test.
        Robolectric.buildService(MainService.class).create(); // the app's socket
        IO.Options options = new IO.Options();
        // forceNew gives carol a connection separate from the app's, and the websocket-only
        // transport skips polling.
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        Socket carols = IO.socket(server.socketUrl(), options); // carol's app
        // On connecting, carol announces her user id, so the server can route calls to her.
        carols.on(Socket.EVENT_CONNECT, args -> carols.emit("socket_user_connect", new JSONObject(Map.of("userId", carol))));
        carols.connect();
        // Both users have to be registered before the call is placed.
        waitFor(() -> server.isConnected(me) && server.isConnected(carol));
        calledContact(carol, "Carol"); // the server passes the call on to carol
        // Waits until the server has relayed a socket_call to carol with the app's user as sender.
        waitFor(() -> server.relayed().stream().anyMatch(e -> e.event.equals("socket_call") && e.to == carol && e.data.get("senderId").equals(me)));
        carols.emit("socket_call", new JSONObject(Map.of("senderId", carol, "recipientId", me))); // carol calls back
        Intent[] intent = {null};
        // The incoming call is started through the application, so it is read from the
        // application's shadow; the array lets the lambda keep the intent.
        waitFor(() -> (intent[0] = SignUpTest.app().getNextStartedActivity()) != null);
        carols.disconnect();
        assertEquals(IncomingCallActivity.class.getName(), intent[0].getComponent().getClassName());
        IncomingCallActivity a = Robolectric.buildActivity(IncomingCallActivity.class, intent[0]).setup().get();
        TextView name = a.findViewById(R.id.incoming_caller_name);
        // The caller's name arrives from the server, as the request check below confirms.
        waitFor(() -> "Carol".equals(name.getText().toString()));
        assertTrue(server.requests().contains("GET users/get/" + carol));
        // Hanging up finishes the incoming call screen.
        a.findViewById(R.id.incoming_call_hang_up).performClick();
        assertTrue(a.isFinishing());
    }
}
