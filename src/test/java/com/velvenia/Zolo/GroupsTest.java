/*
 * Robolectric tests walk through the group screens against the test server and the signIn, waitFor
 * and idle helpers inherited from AppTest. Each test signs in, seeds linked contacts in Realm, and
 * builds each next activity from the intent the previous screen started. It then checks both the
 * screens and the groups the server stores. EventBus registration comes only after the main screen
 * has launched, so the events list holds Pusher events from the steps under test. tearDown
 * unregisters the listener and destroys every service the test ran.
 */
package com.velvenia.Zolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvenia.Zolo.activities.groups.AddMembersToGroupActivity;
import com.velvenia.Zolo.activities.groups.AddNewMembersToGroupActivity;
import com.velvenia.Zolo.activities.groups.CreateGroupActivity;
import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.activities.main.welcome.WelcomeActivity;
import com.velvenia.Zolo.activities.messages.MessagesActivity;
import com.velvenia.Zolo.activities.profile.ProfileActivity;
import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.users.Pusher;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/** Issue 13: pick members, create a group and chat in it, add a member to a group. */
public class GroupsTest extends AppTest {

    /**
     * Pusher events in arrival order, filled only while this instance is registered; tests read
     * the first or the last entry.
     */
    private final List<Pusher> events = new ArrayList<>();
    /**
     * Services run through runStartedServices, kept so tearDown can destroy them.
     */
    private final List<Service> services = new ArrayList<>();

    @Subscribe
    public void onEvent(Pusher pusher) {
        events.add(pusher);
    }

    @After
    public void tearDown() {
        // EventBus.getDefault is shared by the whole JVM, so unregistering keeps this instance
        // from collecting events posted during later tests.
        EventBus.getDefault().unregister(this);
        services.forEach(Service::onDestroy);
    }

    /** Contacts as the server's users/sendContacts stores them. */
    private static void contacts(int... ids) {
        // Each id becomes a ContactsModel parsed from a JSON literal, with the server user's
        // username as displayName, the phone copied and linked set to true. copyToRealmOrUpdate
        // replaces a row with the same id, so seeding an id twice leaves one contact.
        Realm.getDefaultInstance().executeTransaction(r -> {
            for (int id : ids)
                r.copyToRealmOrUpdate(new Gson().fromJson("{id:" + id + ",displayName:'" + server.user(id).username + "',phone:'" + server.user(id).phone + "',linked:true}", ContactsModel.class));
        });
    }

    private static MainActivity launchMain() {
        // With a stored session the launcher's WelcomeActivity starts MainActivity, and that
        // started intent is what builds the main screen here.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <A extends Activity> A open(Intent intent) throws Exception {
        // Builds whichever activity the intent names and runs it through setup. The unchecked cast
        // only fails at the caller's assignment if the declared type does not match the intent's
        // class.
        return Robolectric.buildActivity((Class<A>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** The list's rows, laid out as on the screen. */
    private static List<View> rows(RecyclerView list) {
        // Runs pending work first so adapter updates are applied. Robolectric does not lay out the
        // list by itself, and without layout a RecyclerView has no children. Only rows that fit in
        // the fixed 800 px height are returned.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads R.id.username from each row; in the selected strip that view shows the phone
        // number, as the first test asserts.
        for (View row : rows(list))
            names.add(((TextView) row.findViewById(R.id.username)).getText().toString());
        return names;
    }

    private static ConversationsModel groupConversation(int groupId) {
        // Null until the main screen's group sync has stored a conversation for the group.
        return Realm.getDefaultInstance().where(ConversationsModel.class).equalTo("groupID", groupId).findFirst();
    }

    private static int groupNamed(String name) {
        // Scans server group ids 1 to 99 and returns the first whose name matches, failing the
        // test otherwise.
        for (int id = 1; id < 100; id++)
            if (server.group(id) != null && name.equals(server.group(id).name))
                return id;
        throw new AssertionError("no group " + name);
    }

    private static String snackbar(Activity activity) {
        idle();
        // The design library's snackbar text view; null while no snackbar is shown.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void pickedMembersMakeAGroupWhoseConversationListsAndSends() throws Exception {
        // amy is the signed-in user; bob, carol and dan are seeded as her contacts, listed in that
        // order.
        int me = signIn("+15550301", "amy"), bob = server.addUser("+15550302", "bob"), carol = server.addUser("+15550303", "carol"), dan = server.addUser("+15550304", "dan");
        contacts(bob, carol, dan);
        MainActivity main = launchMain();
        EventBus.getDefault().register(this);
        shadowOf(main).clickMenuItem(R.id.new_group);
        AddMembersToGroupActivity pick = open(shadowOf(main).getNextStartedActivity());
        // list holds the contacts; selectedList is the strip of picked members.
        RecyclerView list = pick.findViewById(R.id.list), strip = pick.findViewById(R.id.selectedList);
        assertEquals(List.of("bob", "carol", "dan"), names(list));
        rows(list).get(0).performClick();
        rows(list).get(1).performClick();
        rows(list).get(2).performClick();
        rows(list).get(0).performClick(); // picked once only
        assertEquals(List.of("+15550302", "+15550303", "+15550304"), names(strip));
        // Each pick animates its strip entry; the second entry's first animation lasts 300 ms.
        assertEquals(300, shadowOf(rows(strip).get(1)).getAnimations().get(0).getDuration()); // the bounce

        // The strip's rows are captured once so both taps hit the original views before the strip
        // lays out again. Idling 500 ms then lets the removals complete.
        List<View> picked = rows(strip);
        picked.get(0).performClick(); // two taken out again, in quick succession
        picked.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("+15550304"), names(strip));
        assertEquals("deleteCreateMember", events.get(events.size() - 1).getTag());

        // Only dan is still picked, so the next screen lists him alone.
        pick.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(pick).getNextStartedActivity();
        CreateGroupActivity create = open(next);
        assertEquals(List.of("dan"), names(create.findViewById(R.id.list)));
        ((EditText) create.findViewById(R.id.groupName)).setText("Hikers");
        create.findViewById(R.id.btnCreate).performClick();
        // The screen finishes only after the server has answered the create request.
        waitFor(create::isFinishing);
        int group = groupNamed("Hikers");
        // The creator comes first, followed by the picked member.
        assertEquals(List.of(me, dan), server.group(group).members);
        assertEquals(MainActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        waitFor(() -> groupConversation(group) != null); // "createGroup": the main screen syncs the groups
        RecyclerView conversations = main.findViewById(R.id.list);
        assertTrue(names(conversations).contains("Hikers"));

        // BootService starts MainService after a delay; idling 1100 ms passes it before the second
        // run, and waitFor holds until amy's socket is connected, so the send below goes over that
        // socket.
        services.addAll(SignUpTest.runStartedServices()); // BootService, then MainService joins the server
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        services.addAll(SignUpTest.runStartedServices());
        waitFor(() -> server.isConnected(me));
        // The Hikers row is found by its name's index, because the list may also hold other
        // conversations.
        rows(conversations).get(names(conversations).indexOf("Hikers")).performClick();
        MessagesActivity chat = open(shadowOf(main).getNextStartedActivity());
        ((EditText) chat.findViewById(R.id.message_input)).setText("Hi hikers");
        chat.findViewById(R.id.send_button).performClick();
        waitFor(() -> server.received().stream().anyMatch(e -> e.event.equals("socket_new_group_message") && "Hi hikers".equals(e.data.get("message"))));
    }

    @Test
    public void createGroupTakesTheDefaultNameAndAPictureAndToastsWhenOffline() throws Exception {
        int me = signIn("+15550311", "amy"), bob = server.addUser("+15550312", "bob");
        contacts(bob);
        // Only bob is passed as a member; this same intent opens the second, offline screen.
        Intent intent = new Intent(context(), CreateGroupActivity.class).putExtra("membersIds", new int[]{bob});
        CreateGroupActivity create = open(intent);
        // Tapping the image starts a picker. The test answers it with a 4x4 PNG written to the
        // cache dir and returned as the result's data Uri.
        create.findViewById(R.id.groupImage).performClick();
        File picture = new File(create.getCacheDir(), "group.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // No name was typed, so the group is looked up under the default name string resource.
        create.findViewById(R.id.btnCreate).performClick();
        waitFor(create::isFinishing);
        int group = groupNamed(create.getString(R.string.groupNameDefaultName));
        assertEquals(List.of(me, bob), server.group(group).members);
        // The picture was uploaded under image/profile/ with the file name the server stored for
        // the group.
        assertTrue(server.uploads().contains("image/profile/" + server.group(group).image));

        CreateGroupActivity offline = open(intent);
        // The base URL is pointed where the test expects no server to answer. finally restores
        // server.url() even when waitFor fails, so later tests still reach the server.
        EndPoints.BASE_URL = "http://127.0.0.1:9/myapp/";
        try {
            offline.findViewById(R.id.btnCreate).performClick();
            waitFor(() -> offline.getString(R.string.please_check_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            EndPoints.BASE_URL = server.url();
        }
        // A failed create shows the toast and keeps the screen open.
        assertFalse(offline.isFinishing());
    }

    /**
     * Kept by addMembers so a test can check the profile's member list after adding.
     */
    private ProfileActivity profile;

    /** The group's profile: its participants card opens the screen with the group's id. */
    private AddNewMembersToGroupActivity addMembers(int group, int... contacts) throws Exception {
        // Seeds the contacts, then launches the main screen and waits for its group sync before
        // opening the group's profile.
        contacts(contacts);
        launchMain(); // the group sync stores its members
        waitFor(() -> groupConversation(group) != null);
        EventBus.getDefault().register(this);
        // groupID and isGroup=true make the profile show the group.
        profile = open(new Intent(context(), ProfileActivity.class).putExtra("groupID", group).putExtra("isGroup", true));
        profile.findViewById(R.id.participant_container).performClick();
        return open(shadowOf(profile).getNextStartedActivity());
    }

    /** Taps the row and confirms; returns the question asked. */
    private static String tapAndConfirm(View row) {
        // idle after the tap lets the dialog show, and idle after the positive button runs the
        // confirmed work. A tap that opens no dialog fails here on the null dialog.
        row.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String question = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return question;
    }

    @Test
    public void addMemberGreysMembersFiltersAndAddsOnTheServer() throws Exception {
        int me = signIn("+15550321", "amy"), bob = server.addUser("+15550322", "bob"), carol = server.addUser("+15550323", "carol"), dave = server.addUser("+15550324", "dave");
        // Team already holds amy and bob, so bob's row should be greyed.
        int team = server.addGroup("Team", me, bob);
        AddNewMembersToGroupActivity add = addMembers(team, bob, carol, dave);
        RecyclerView list = add.findViewById(R.id.list);
        assertEquals(List.of("bob", "carol", "dave"), names(list));
        // An existing member's row is disabled and its name drawn in half_trans.
        assertFalse(rows(list).get(0).isEnabled());
        assertEquals(add.getResources().getColor(R.color.half_trans), ((TextView) rows(list).get(0).findViewById(R.id.username)).getCurrentTextColor());
        assertTrue(rows(list).get(1).isEnabled());

        // dave's row is captured before filtering, so the tap below lands on a row being replaced.
        View daveRow = rows(list).get(2);
        ((EditText) add.findViewById(R.id.searchInput)).setText("car");
        daveRow.performClick(); // tapped as the list changes: no contact is known for the row yet
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("carol"), names(list));
        // The question names the contact by phone number.
        assertEquals("Add +15550323 to the group?", tapAndConfirm(rows(list).get(0)));
        waitFor(add::isFinishing);
        assertEquals(List.of(me, bob, carol), server.group(team).members);
        assertEquals("carol was added to Team", snackbar(add));
        // Adding posts createGroup, then addMember.
        assertEquals("createGroup", events.get(0).getTag());
        assertEquals("addMember", events.get(1).getTag());
        RecyclerView members = profile.findViewById(R.id.groupsList); // back on the profile, the new member is listed
        // The profile's member rows carry the name in android.R.id.text1; polling waits for its
        // refresh.
        waitFor(() -> rows(members).stream().anyMatch(row -> ((TextView) row.findViewById(android.R.id.text1)).getText().toString().equals("carol")));
    }

    @Test
    public void addMemberShowsTheRefusalAndALostConnection() throws Exception {
        int me = signIn("+15550331", "amy"), bob = server.addUser("+15550332", "bob");
        int club = server.addGroup("Club", me);
        AddNewMembersToGroupActivity add = addMembers(club, bob);
        // The server already counts bob as a member, so it refuses the add and the snackbar
        // reports it.
        server.group(club).members.add(bob); // added meanwhile from another phone
        tapAndConfirm(rows(add.findViewById(R.id.list)).get(0));
        waitFor(() -> "Could not add this member".equals(snackbar(add)));
        // Same unreachable base URL as the offline create test; restored in finally.
        EndPoints.BASE_URL = "http://127.0.0.1:9/myapp/";
        try {
            tapAndConfirm(rows(add.findViewById(R.id.list)).get(0));
            waitFor(() -> add.getString(R.string.please_check_internet_connection).equals(snackbar(add)));
        } finally {
            EndPoints.BASE_URL = server.url();
        }
        assertFalse(add.isFinishing());
        // Neither failed add posted any Pusher event.
        assertTrue(events.isEmpty());
    }
}
