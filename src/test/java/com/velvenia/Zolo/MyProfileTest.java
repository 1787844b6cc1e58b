/*
 * Robolectric tests of the signed-in user's profile screen, name editor and status list, each run
 * against a freshly signed-in account. Native graphics mode lets the tests read real pixel colours
 * from the avatar bitmap. Each test drives the activity through clicks and faked activity results,
 * then checks both the views and the server's record of the user. Small helpers read view text,
 * wait for the profile to load, write a single-colour PNG, and read the snackbar and the status
 * rows.
 */
package com.velvenia.Zolo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenia.Zolo.activities.popups.StatusDelete;
import com.velvenia.Zolo.activities.profile.EditProfileActivity;
import com.velvenia.Zolo.activities.profile.EditUsernameActivity;
import com.velvenia.Zolo.activities.status.StatusActivity;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.models.users.status.StatusModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import io.realm.Realm;

/** Issue 11: the signed-in user's profile picture and name, the status list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static EditProfileActivity openProfile(String name) {
        EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Waits until the username view shows name, so the profile has finished loading before the
        // test acts on it.
        waitFor(() -> text(a, R.id.username).equals(name));
        return a;
    }

    private static File picture(String name, int color) throws Exception {
        File file = new File(context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ContactsTest.png(color));
        }
        return file;
    }

    /** The shown snackbar's text and background colour, or null. */
    private static String snackbar(Activity a) {
        // Idling first lets a pending snackbar appear. The result joins the text and the
        // background colour int with '|', for example "The name is required|" plus the red
        // colour's value.
        idle();
        TextView text = a.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText() + "|" + ((ColorDrawable) ((android.view.View) text.getParent().getParent()).getBackground()).getColor();
    }

    private static java.util.List<String> statuses(Activity a) {
        java.util.List<String> rows = ContactsTest.rows(a, R.id.status, R.id.status);
        // Each row string from ContactsTest.rows is cut at its first '|', keeping only the status
        // text.
        rows.replaceAll(row -> row.substring(0, row.indexOf('|')));
        return rows;
    }

    @Test
    public void editProfileShowsTheProfileAndUploadsAPictureFromTheGallery() throws Exception {
        int me = signIn("+15551100", "Amy");
        server.user(me).status = "Busy";
        EditProfileActivity a = openProfile("Amy");
        assertEquals("Busy", text(a, R.id.status));
        File file = picture("me.png", Color.RED);
        Intent picked = new Intent().setData(Uri.fromFile(file));
        a.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick neither asks for a permission nor uploads anything. A picked file
        // without storage permission triggers a request for READ_EXTERNAL_STORAGE.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null); // cancelled: nothing asked, nothing sent
        assertNull(shadowOf(a).getLastRequestedPermission());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked); // no storage permission yet: it is asked for
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.btnGallery).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // Once permission is granted, the avatar shows the picked red picture. The server then
        // stores the same bytes under both image/profile and image/rowImage, with the name that
        // the latest toast shows.
        assertEquals(Color.RED, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.userAvatar)).getDrawable()).getBitmap().getPixel(5, 5));
        waitFor(() -> server.user(me).image != null && server.user(me).image.equals(ShadowToast.getTextOfLatestToast()));
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertArrayEquals(bytes, server.file("image/profile/" + server.user(me).image));
        assertArrayEquals(bytes, server.file("image/rowImage/" + server.user(me).image));
    }

    @Test
    public void cameraPictureWithoutDataIsTheNewestInTheGallery() throws Exception {
        int me = signIn("+15551150", "Amy");
        ContactsTest.Phone.rows.clear();
        Robolectric.setupContentProvider(ContactsTest.Phone.class, MediaStore.AUTHORITY);
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        EditProfileActivity a = openProfile("Amy");
        a.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A camera result with no data makes the screen use the newest MediaStore row. Here that
        // row names a missing file, so the avatar gets no bitmap and nothing is uploaded.
        ContactsTest.Phone.put(MediaStore.Images.Media.DATA, new File(context().getCacheDir(), "gone.png").getPath()); // newest, no longer on disk
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
        idle();
        assertFalse(((ImageView) a.findViewById(R.id.userAvatar)).getDrawable() instanceof BitmapDrawable);
        assertNull(server.user(me).image);
        ContactsTest.Phone.rows.clear();
        // With the newest row now pointing at an existing green picture, the same empty result
        // sets the avatar and starts an upload.
        ContactsTest.Phone.put(MediaStore.Images.Media.DATA, picture("shot.png", Color.GREEN).getPath());
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals(Color.GREEN, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.userAvatar)).getDrawable()).getBitmap().getPixel(5, 5));
        waitFor(() -> server.user(me).image != null);
    }

    @Test
    public void editUsernameRefusedShowsTheServersMessageAndSavedUpdatesTheProfile() {
        int me = signIn("+15551200", "Amy");
        EditProfileActivity profile = openProfile("Amy");
        profile.findViewById(R.id.username).performClick();
        EditUsernameActivity a = Robolectric.buildActivity(EditUsernameActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        EditText name = a.findViewById(R.id.username);
        assertEquals("Amy", name.getText().toString());
        // A name of only spaces is refused with a red snackbar, and the editor stays open;
        // ContactsTest.later(3500) then lets the snackbar time out.
        name.setText("  ");
        a.findViewById(R.id.btnSave).performClick();
        waitFor(() -> snackbar(a) != null);
        assertEquals("The name is required|" + a.getColor(R.color.red), snackbar(a));
        assertFalse(a.isFinishing());
        ContactsTest.later(3500); // the snackbar goes
        assertNull(snackbar(a));

        // A valid name is saved on the server, closes the editor with a green snackbar, and the
        // profile screen reloads to show it.
        name.setText("Max");
        a.findViewById(R.id.btnSave).performClick();
        waitFor(a::isFinishing);
        assertEquals("Max", server.user(me).username);
        assertEquals("Your name is updated|" + a.getColor(R.color.green), snackbar(a));
        waitFor(() -> text(profile, R.id.username).equals("Max")); // updateUserName: the profile loads again
    }

    @Test
    public void statusTapMakesItCurrentAndLongPressDeletesIt() {
        // Going by the assertions below, the new account has three statuses, so row 1 is "Busy"
        // with id 2 and row 2 is "At work" with id 3.
        int me = signIn("+15551300", "Amy"); // a new account's statuses: Available, Busy, At work
        server.user(me).status = "At work";
        StatusActivity a = Robolectric.buildActivity(StatusActivity.class).setup().get();
        waitFor(() -> statuses(a).size() == 3 && text(a, R.id.currentStatus).equals("At work"));
        assertEquals(Arrays.asList("Available", "Busy", "At work"), statuses(a));
        RecyclerView list = a.findViewById(R.id.list);
        // Tapping a row shows a dialog until the server update finishes, then the current status
        // changes.
        list.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> text(a, R.id.currentStatus).equals("Busy"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Busy", server.user(me).status);
        assertEquals(2, server.user(me).statusId);

        // A long press opens StatusDelete with the row's id. Deleting removes status 3 from the
        // server, from Realm and from the list.
        assertTrue(list.getChildAt(2).performLongClick());
        Intent delete = shadowOf(a).getNextStartedActivity();
        assertEquals(3, delete.getIntExtra("statusID", 0));
        StatusDelete popup = Robolectric.buildActivity(StatusDelete.class, delete).setup().get();
        popup.findViewById(R.id.btnDelete).performClick();
        idle();
        assertTrue(popup.isFinishing());
        waitFor(() -> !server.user(me).statuses.containsKey(3));
        assertNull(Realm.getDefaultInstance().where(StatusModel.class).equalTo("statusId", 3).findFirst());
        assertEquals(Arrays.asList("Available", "Busy"), statuses(a));

        // With an invalid token the update is refused: a request is still made and the dialog
        // closes, but the current status stays "Busy".
        PreferenceManager.setToken(a, "expired"); // a refused update leaves the current status
        int before = server.requests().size();
        list.getChildAt(0).performClick();
        waitFor(() -> server.requests().size() > before && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Busy", text(a, R.id.currentStatus));
        assertNotNull(server.user(me).status);
    }
}
