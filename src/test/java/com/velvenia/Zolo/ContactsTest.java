/*
 * Tests the contact screens against a phone book kept in Phone.rows and against users on the test
 * server. book adds a name and number. The screens query that book, send it to the server (counted
 * through POST users/sendContacts) and store the users it matches in Realm. rows lays a list out
 * at a fixed size and joins two text views of each row, so asserts compare what is shown.
 * phoneBook empties the book before each test, each test signs in with its own number, and later
 * advances the main looper clock for delayed work.
 */
package com.velvenia.Zolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvenia.Zolo.activities.NewConversationContactsActivity;
import com.velvenia.Zolo.activities.PrivacyActivity;
import com.velvenia.Zolo.activities.messages.MessagesActivity;
import com.velvenia.Zolo.activities.search.SearchContactsActivity;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.models.users.contacts.UsersBlockModel;
import com.velvenia.Zolo.ui.TextDrawable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

/** Issue 12: new conversation with the phone's contacts, contact sync, blocked contacts, search contacts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest extends AppTest {

    /** Stands in for the phone's content (contacts, pictures): rows of column → value; a filter query keeps the rows of that number. */
    public static class Phone extends ContentProvider {
        /**
         * Static and so shared by the whole class; phoneBook clears it before each test.
         */
        static final List<Map<String, String>> rows = new ArrayList<>();

        static void put(String... columnsAndValues) {
            Map<String, String> row = new LinkedHashMap<>();
            // The arguments alternate column name and value; an odd count fails on the last index.
            for (int i = 0; i < columnsAndValues.length; i += 2) row.put(columnsAndValues[i], columnsAndValues[i + 1]);
            rows.add(row);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The cursor has just the requested columns, and a column missing from a row comes
            // back null. A filter query keeps only rows whose stored number equals the last path
            // segment exactly, e.g. /filter/+15550801 matches "+15550801" but not "+1 555-0801".
            for (Map<String, String> row : rows)
                if (!uri.getPath().contains("/filter/") || uri.getLastPathSegment().equals(row.get(ContactsContract.CommonDataKinds.Phone.NUMBER)))
                    cursor.addRow(Arrays.stream(projection).map(row::get).toArray());
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void phoneBook() {
        Phone.rows.clear();
        // Registering under ContactsContract.AUTHORITY sends the app's contact queries to Phone.
        Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
    }

    private static void book(String name, String number) {
        Phone.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name, ContactsContract.CommonDataKinds.Phone.NUMBER, number);
    }

    private static void storeContact(String json) {
        // Contacts go through the same Gson-to-Realm path as one parsed from a server answer.
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealmOrUpdate(new Gson().fromJson(json, ContactsModel.class)));
    }

    /**
     * A 64×64 single-colour PNG, served as a picture so the screen can decode a real bitmap.
     */
    static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void later(long ms) {
        // Moves the main looper clock ahead by ms and runs the tasks that were posted to run by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The rows a list shows: the two texts of each (name | second line). */
    static List<String> rows(Activity a, int first, int second) {
        idle();
        RecyclerView list = a.findViewById(R.id.list);
        // Measuring and laying out at 480×800 creates the row views, so getChildCount covers the
        // rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(first)).getText() + "|" + ((TextView) list.getChildAt(i).findViewById(second)).getText());
        return rows;
    }

    private static List<String> contactRows(Activity a) {
        return rows(a, R.id.username, R.id.rowText);
    }

    private static int sendContactsCount() {
        // How many contact sync requests the server has received so far.
        return (int) server.requests().stream().filter("POST users/sendContacts"::equals).count();
    }

    @Test
    public void newConversationSyncsThePhoneBookListsAppUsersAndOpensTheChat() {
        signIn("+15550700", "Amy");
        int bob = server.addUser("+15550701", "Bob");
        // The row shows the phone book's name with the number in the server's form.
        book("Bobby", "+1 555-0701");
        // Carl matches no user and so is never listed.
        book("Carl", "+15550799"); // not an app user
        NewConversationContactsActivity a = Robolectric.buildActivity(NewConversationContactsActivity.class).setup().get();
        // Nothing is stored yet, so the first sync shows the progress view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress).getVisibility());
        waitFor(() -> Realm.getDefaultInstance().where(ContactsModel.class).equalTo("id", bob).findFirst() != null);
        // Lets the delayed list refresh run before the rows are read.
        later(1000);
        assertEquals(Arrays.asList("Bobby|+15550701"), contactRows(a));
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        ((RecyclerView) a.findViewById(R.id.list)).getChildAt(0).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getIntExtra("recipientID", 0));
        assertFalse(chat.getBooleanExtra("isGroup", true));
        // Picking a contact opens a one-to-one chat and closes this screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void syncAsksForTheContactsPermissionThenSyncsReloadsOrShowsTheError() {
        signIn("+15550800", "Amy");
        int bob = server.addUser("+15550801", "Bob");
        storeContact("{\"id\":900,\"displayName\":\"Zed\",\"phone\":\"+15550899\"}");
        book("Bob", "+15550801");
        NewConversationContactsActivity a = Robolectric.buildActivity(NewConversationContactsActivity.class).setup().get();
        later(1000);
        assertEquals(Arrays.asList("Zed|+15550899"), contactRows(a)); // contacts stored: no sync on opening
        int sent = sendContactsCount();
        shadowOf(a).clickMenuItem(R.id.sync_contacts);
        // Without the permission, the menu item only asks for READ_CONTACTS, and no sync request
        // is sent.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        idle();
        assertEquals(sent, sendContactsCount());

        // Once granted, the same menu item syncs, stores Bob and reloads the list.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(a).clickMenuItem(R.id.sync_contacts);
        waitFor(() -> Realm.getDefaultInstance().where(ContactsModel.class).equalTo("id", bob).findFirst() != null);
        later(2000);
        assertEquals(a.getString(R.string.contacts_loaded), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Bob|+15550801", "Zed|+15550899"), contactRows(a));

        PreferenceManager.setToken(a, "expired"); // the server refuses the sync
        shadowOf(a).clickMenuItem(R.id.sync_contacts);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The error dialog shows the sync error, and the progress view is hidden again.
        assertEquals(a.getString(R.string.error_sync_contacts), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Its OK button closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void blockedContactsAreListedWithTheirPicturesAndATapUnblocks() {
        int me = signIn("+15550900", "Amy");
        int bob = server.addUser("+15550901", "Bob"), cat = server.addUser("+15550902", "Cat");
        // Bob gets a status and a picture file served under image/rowImage; Cat has neither, so
        // her row shows her phone number and a letter picture.
        server.user(bob).status = "Away";
        server.user(bob).image = "bob.png";
        server.putFile("image/rowImage/bob.png", png(Color.BLUE));
        server.user(me).blocked.addAll(Arrays.asList(bob, cat));
        PrivacyActivity a = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Waits until both blocked users are listed.
        waitFor(() -> rows(a, R.id.userName, R.id.status).size() == 2);
        assertEquals(Arrays.asList("Bob|Away", "Cat|+15550902"), rows(a, R.id.userName, R.id.status));
        RecyclerView list = a.findViewById(R.id.list);
        // Blocked rows hide the invite view.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.invite).getVisibility());
        ImageView bobImage = list.getChildAt(0).findViewById(R.id.userImage), catImage = list.getChildAt(1).findViewById(R.id.userImage);
        // Bob's picture loads as a bitmap, while Cat gets a TextDrawable.
        waitFor(() -> bobImage.getDrawable() instanceof BitmapDrawable && catImage.getDrawable() instanceof TextDrawable);

        list.getChildAt(0).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.unblock_member_dialog_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        while (dialog.isShowing()) shadowOf(Looper.getMainLooper()).runOneTask(); // Unblock is handled, the server not answered yet
        list.getChildAt(1).performClick(); // Cat's row is tapped before the server answers for Bob
        // Waits until Bob's block record leaves Realm.
        waitFor(() -> Realm.getDefaultInstance().where(UsersBlockModel.class).equalTo("contactsModel.id", bob).findFirst() == null);
        // Cat stays blocked both in Realm and on the server, and only her row is left.
        assertNotNull(Realm.getDefaultInstance().where(UsersBlockModel.class).equalTo("contactsModel.id", cat).findFirst());
        assertEquals(Arrays.asList(cat), server.user(me).blocked);
        assertEquals(Arrays.asList("Cat|+15550902"), rows(a, R.id.userName, R.id.status));
    }

    @Test
    public void searchFromNewConversationFiltersContactsByTheirShownName() {
        signIn("+15551000", "Amy");
        // Contact 904 has a phone number but no name from the server.
        for (String c : new String[]{"{\"id\":901,\"displayName\":\"Ann\",\"status\":\"Hi\"}", "{\"id\":902,\"displayName\":\"Bob\",\"status\":\"Yo\"}",
                "{\"id\":903,\"displayName\":\"Dana\",\"status\":\"Hey\"}", "{\"id\":904,\"phone\":\"+15551004\"}"})
            storeContact(c);
        book("Carla", "+15551004"); // no name from the server: the phone book's name is shown
        NewConversationContactsActivity contacts = Robolectric.buildActivity(NewConversationContactsActivity.class).setup().get();
        shadowOf(contacts).clickMenuItem(R.id.search_contacts);
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        SearchContactsActivity a = Robolectric.buildActivity(SearchContactsActivity.class, intent).setup().get();
        // Before any query, all four contacts are listed.
        assertEquals(4, contactRows(a).size());
        EditText input = a.findViewById(R.id.searchInput);
        // Matching ignores case and finds the letters anywhere in the name: "AN" matches Ann and
        // Dana.
        input.setText("AN");
        assertEquals(Arrays.asList("Ann|Hi", "Dana|Hey"), contactRows(a));
        // Carla is found by her phone book name, since the server gave her none.
        input.setText("carla");
        assertEquals(Arrays.asList("Carla|+15551004"), contactRows(a));
        // A blank query lists everyone again.
        input.setText(" ");
        assertEquals(4, contactRows(a).size());
        input.setText("bo");
        assertEquals(Arrays.asList("Bob|Yo"), contactRows(a));
        ((RecyclerView) a.findViewById(R.id.list)).getChildAt(0).performClick();
        // Tapping the result opens the chat with Bob, id 902.
        assertEquals(902, shadowOf(a).getNextStartedActivity().getIntExtra("recipientID", 0));
    }
}
