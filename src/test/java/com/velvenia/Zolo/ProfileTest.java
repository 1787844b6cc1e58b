/*
 * Robolectric tests drive the contact and group profile screens, their dialogs, the shared-media
 * screen and the profile preview against the test `server` from the base class. Each test signs
 * in, seeds users, groups and image files on `server`, and may write conversations, messages or
 * contacts into Realm through `store` before `open` starts the screen. The test then uses
 * `waitFor` until the asynchronous answers reach the views. Assertions read views, the toasts and
 * dialogs Robolectric records, the intents the screen starts, and the server and Realm state after
 * an action. Native graphics mode makes bitmaps really drawn, coloured and compressed.
 */
package com.velvenia.Zolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.activities.messages.MessagesActivity;
import com.velvenia.Zolo.activities.profile.MediaActivity;
import com.velvenia.Zolo.activities.profile.ProfileActivity;
import com.velvenia.Zolo.activities.profile.ProfilePreviewActivity;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.models.groups.GroupsModel;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.models.users.contacts.UsersBlockModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import com.google.gson.Gson;

import io.realm.Realm;

/** Issue 9: the contact and group profiles, their buttons and dialogs, shared media, the profile preview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /**
     * All three extras are always sent; tests pass 0 for the id that does not apply (groupID for a
     * contact, userID for a group). `setup()` takes the activity through create, start and resume
     * before it is returned.
     */
    private static <A extends Activity> A open(Class<A> screen, int userId, int groupId, boolean isGroup) {
        Intent intent = new Intent(context(), screen).putExtra("userID", userId).putExtra("groupID", groupId).putExtra("isGroup", isGroup);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Builds a 200x200 PNG filled with `color`, plus a circle of radius 50 (about 7854 of 40000
     * pixels, roughly 20%). The background hue therefore dominates any colour taken from the
     * image, so a test can tell which cover set the toolbar colour.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(250, 200, 60));
        new Canvas(bitmap).drawCircle(100, 120, 50, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Throws ClassCastException unless the toolbar background is a plain ColorDrawable; the colour
     * assertions rely on that.
     */
    private static int toolbarColor(Activity a) {
        return ((ColorDrawable) a.findViewById(R.id.toolbarProfile).getBackground()).getColor();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Answers the shown confirmation dialog with OK. */
    private static void confirm() {
        // Takes the most recent dialog Robolectric recorded, so it must be called right after the
        // action that shows the confirmation. The cast below fails for anything but a support
        // AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * All models go in one transaction. Because `copyToRealmOrUpdate` is used, a model whose
     * primary key already exists replaces the stored row instead of adding a second one.
     */
    private static void store(Object... models) {
        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
        realm.executeTransaction(r -> {
            for (Object m : models) r.copyToRealmOrUpdate((io.realm.RealmModel) m);
        });
        realm.close();
    }

    @Test
    public void contactProfileShowsTheContactWithItsCoverAndColouredToolbar() throws Exception {
        signIn("+15550100", "me");
        int bob = server.addUser("+15550101", "Bob");
        server.user(bob).status = "At work";
        server.user(bob).image = "bob.png";
        server.putFile("image/profile/bob.png", png(Color.rgb(30, 90, 170)));
        ProfileActivity a = open(ProfileActivity.class, bob, 0, false);
        // The colour is read before the cover has loaded, so the wait below only ends once the
        // cover has changed it.
        int initial = toolbarColor(a);
        waitFor(() -> toolbarColor(a) != initial);
        assertEquals("Bob", ((Toolbar) a.findViewById(R.id.toolbarProfile)).getTitle());
        assertEquals("At work", text(a, R.id.status_Txt));
        assertEquals("+15550101", text(a, R.id.number_TXT));
        assertEquals(View.GONE, a.findViewById(R.id.participant_container).getVisibility());
        // the toolbar takes the cover's colour, the status bar a darker shade of it
        int color = toolbarColor(a);
        // The cover background is rgb(30, 90, 170), so a toolbar colour derived from it has more
        // blue than red.
        assertTrue(Color.blue(color) > Color.red(color));
        float[] hsv = new float[3];
        // The HSV value (brightness) of the status bar is expected to be 0.2 within 0.01, which is
        // darker than the toolbar.
        Color.colorToHSV(a.getWindow().getStatusBarColor(), hsv);
        assertEquals(0.2f, hsv[2], 0.01f);
        ImageView cover = a.findViewById(R.id.img_profile_user);
        assertNotNull(cover.getDrawable());
        // Renders the whole window into target/profile.png so it can be looked at; no assertion
        // reads the file.
        View decor = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/profile.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a tap on the cover previews the picture
        cover.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void groupProfileShowsItsMembersAndUploadsANewGroupImage() throws Exception {
        int me = signIn("+15550200", "me");
        // The group has three members: the signed-in user and two new users, which is why the
        // counter should read "3 participants".
        int g = server.addGroup("Team", me, server.addUser("+15550201", "Ann"), server.addUser("+15550202", "Joe"));
        // A local group conversation (id 200) is stored so the end of the test can check that its
        // avatar follows the new group image.
        ConversationsModel conversation = new ConversationsModel();
        conversation.setId(200);
        conversation.setGroupId(g);
        conversation.setGroup(true);
        store(conversation);
        ProfileActivity a = open(ProfileActivity.class, 0, g, true);
        // the group and its members arrive in two answers
        waitFor(() -> text(a, R.id.participant_counter).equals("3 participants") && "Team".contentEquals(((Toolbar) a.findViewById(R.id.toolbarProfile)).getTitle()));
        assertTrue(text(a, R.id.created_group_title_profile).startsWith("Created "));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.groupsList)).getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.begin_audio_call_btn).getVisibility());
        // the sheet's gallery pick comes back to the profile, which uploads the picked file
        a.findViewById(R.id.editGroupTitle).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_group_image_gallery).performClick();
        idle();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file sits in the app's cache directory and holds a mostly red PNG, rgb(160,
        // 30, 40).
        File file = new File(context().getCacheDir(), "team.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(Color.rgb(160, 30, 40)));
        }
        // The storage permission is granted before the result is delivered, so it is already held
        // when the profile handles the pick.
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> "The group image is updated".equals(ShadowToast.getTextOfLatestToast()));
        // The red cover makes the toolbar red-dominant, which shows that the new image was applied
        // on screen.
        assertTrue(Color.red(toolbarColor(a)) > Color.blue(toolbarColor(a)));
        String image = server.group(g).image;
        // The file stored on the server has the same byte length as the picked file, so the whole
        // file was uploaded.
        assertEquals(file.length(), server.file("image/profile/" + image).length);
        Realm realm = Realm.getDefaultInstance();
        // Both the group row and the group's conversation row in Realm must carry the image name
        // the server assigned.
        assertEquals(image, realm.where(GroupsModel.class).equalTo("id", g).findFirst().getAvatarUrl());
        assertEquals(image, realm.where(ConversationsModel.class).equalTo("id", 200).findFirst().getAvatar());
    }

    @Test
    public void exitingAGroupLeavesItAndOnlyItsAdminMayDeleteIt() {
        int me = signIn("+15550300", "me");
        // The other user is listed before the signed-in user, and the delete below is expected to
        // be refused, so here the signed-in user is a member who is not the admin.
        int g = server.addGroup("Club", server.addUser("+15550301", "Ann"), me);
        ProfileActivity a = open(ProfileActivity.class, 0, g, true);
        waitFor(() -> text(a, R.id.participant_counter).equals("2 participants"));
        a.findViewById(R.id.participant_container_delete).performClick();
        idle();
        confirm();
        waitFor(() -> "Only the group admin can delete it".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete leaves the profile open and the group undeleted on the server.
        assertFalse(a.isFinishing());
        assertFalse(server.group(g).deleted);
        a.findViewById(R.id.participant_container_exit).performClick();
        idle();
        confirm();
        // Leaving finishes the profile, and the server records the signed-in user in the group's
        // `left` set.
        waitFor(a::isFinishing);
        assertTrue(server.group(g).left.contains(me));
    }

    @Test
    public void reportingBlocksTheContactAndUnblockUndoesIt() {
        int me = signIn("+15550400", "me");
        int bob = server.addUser("+15550401", "Bob");
        ProfileActivity a = open(ProfileActivity.class, bob, 0, false);
        Toolbar toolbar = a.findViewById(R.id.toolbarProfile);
        // The title shows the contact's name only after the profile has loaded, so the menu is
        // read after that.
        waitFor(() -> "Bob".equals(String.valueOf(toolbar.getTitle())));
        assertTrue(toolbar.getMenu().findItem(R.id.profile_block).isVisible());
        shadowOf(a).clickMenuItem(R.id.profile_report);
        confirm();
        // Reporting is expected to block as well: the server's block list gains the contact and
        // the menu swaps Block for Unblock.
        waitFor(() -> server.user(me).blocked.contains(bob) && toolbar.getMenu().findItem(R.id.profile_unblock).isVisible());
        // A UsersBlockModel row for the contact is written locally; unblocking must remove both it
        // and the server entry.
        assertNotNull(Realm.getDefaultInstance().where(UsersBlockModel.class).equalTo("contactsModel.id", bob).findFirst());
        shadowOf(a).clickMenuItem(R.id.profile_unblock);
        confirm();
        waitFor(() -> toolbar.getMenu().findItem(R.id.profile_block).isVisible());
        assertTrue(server.user(me).blocked.isEmpty());
        assertNull(Realm.getDefaultInstance().where(UsersBlockModel.class).equalTo("contactsModel.id", bob).findFirst());
    }

    @Test
    public void sharedMediaListsTheConversationsMediaDocumentsAndLinks() {
        signIn("+15550500", "me");
        int bob = server.addUser("+15550501", "Bob");
        ConversationsModel conversation = new ConversationsModel();
        conversation.setId(500);
        conversation.setRecipientId(bob);
        // Each row is {image, document, text}: an image only, a document only, a text with a link,
        // and a row whose file fields hold the literal string "null" with plain text. Each of the
        // three tabs is expected to hold exactly one item, so the last row counts in none.
        String[][] messages = {{"pic.jpg", null, null}, {null, "/docs/report.pdf", null}, {null, null, "see https://example.com"}, {"null", "null", "hi"}};
        Object[] models = new Object[messages.length + 1];
        models[0] = conversation;
        for (int i = 0; i < messages.length; i++) {
            MessagesModel m = new MessagesModel();
            // Message ids run 500 to 503, all in conversation 500.
            m.setId(500 + i);
            m.setConversationId(500);
            m.setImageFile(messages[i][0]);
            m.setDocumentFile(messages[i][1]);
            m.setMessage(messages[i][2]);
            models[i + 1] = m;
        }
        store(models);
        ProfileActivity a = open(ProfileActivity.class, bob, 0, false);
        // The counter on the profile is expected to read 1.
        assertEquals("1", text(a, R.id.media_counter));
        a.findViewById(R.id.media_section).performClick();
        Intent media = shadowOf(a).getNextStartedActivity();
        assertEquals(500, media.getIntExtra("conversationID", 0));
        MediaActivity m = Robolectric.buildActivity(MediaActivity.class, media).setup().get();
        android.support.v4.view.ViewPager pager = m.findViewById(R.id.media_pager);
        assertEquals("DOCUMENTS", ((TabLayout) m.findViewById(R.id.media_tabs)).getTabAt(1).getText());
        for (int tab = 0; tab < 3; tab++) {
            // Selecting the page and idling lets the pager create that page's fragment before it
            // is looked up.
            pager.setCurrentItem(tab);
            idle();
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>",
            // which is how each page's list is found.
            View list = m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab).getView();
            assertEquals(1, ((RecyclerView) list).getAdapter().getItemCount());
        }
        a.findViewById(R.id.shareProfileActivity).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        // send message opens the chat with the contact
        a.findViewById(R.id.send_message_btn).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getIntExtra("recipientID", 0));
        assertEquals(500, chat.getIntExtra("conversationID", 0));
        // Opening the chat also finishes the profile.
        assertTrue(a.isFinishing());
    }

    /**
     * Parses lenient JSON (unquoted keys, single-quoted strings) into a ContactsModel with a fixed
     * phone; `linked` sets whether the contact is on the app.
     */
    private static void storeContact(int id, String name, boolean linked) {
        store(new Gson().fromJson("{id:" + id + ",displayName:'" + name + "',phone:'+1555',linked:" + linked + "}", ContactsModel.class));
    }

    @Test
    public void profilePreviewOpensFromTheConversationAvatarWithButtonsToChatAndToTheProfile() {
        signIn("+15550600", "me");
        int bob = server.addUser("+15550601", "Bob");
        // The contact is stored as linked, so the preview is expected to hide its invite button.
        storeContact(bob, "Bob", true);
        ConversationsModel conversation = new ConversationsModel();
        conversation.setId(600);
        conversation.setRecipientId(bob);
        conversation.setName("Bob");
        store(conversation);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.list);
        // Measuring and laying out the list makes the RecyclerView bind its rows; without it
        // `getChildAt(0)` has no row to click.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.userImage).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ProfilePreviewActivity p = Robolectric.buildActivity(ProfilePreviewActivity.class, preview).setup().get();
        assertEquals("Bob", text(p, R.id.user_profile_name));
        assertEquals(View.GONE, p.findViewById(R.id.action_profile_invite).getVisibility());
        // One button opens the full profile with the contact's userID; the other, tested below,
        // opens the chat.
        p.findViewById(R.id.btn_nfo).performClick();
        Intent profile = shadowOf(p).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob, profile.getIntExtra("userID", 0));
        p.findViewById(R.id.img_cntct_prf).performClick();
        Intent chat = shadowOf(p).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getIntExtra("recipientID", 0));
    }

    @Test
    public void previewOfAContactNotOnTheAppOffersAnInvite() {
        signIn("+15550700", "me");
        // Id 7001 is only a local contact marked not linked, so the preview hides the chat and
        // profile actions and shows the invite.
        storeContact(7001, "Eve", false);
        ProfilePreviewActivity p = open(ProfilePreviewActivity.class, 7001, 0, false);
        assertEquals(View.GONE, p.findViewById(R.id.action_profile_area).getVisibility());
        p.findViewById(R.id.action_profile_invite).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(p).getNextStartedActivity().getAction());
    }

    @Test
    public void aStoredContactIsRefreshedFromTheServerWithItsCover() {
        signIn("+15550800", "me");
        int bob = server.addUser("+15550801", "Bob");
        server.user(bob).image = "bob8.png";
        server.putFile("image/profile/bob8.png", png(Color.rgb(130, 20, 150)));
        // The contact is stored locally as "Bobby" while the server calls the user "Bob", so the
        // wait below only ends once the server data replaces the stored name.
        storeContact(bob, "Bobby", true);
        ProfileActivity a = open(ProfileActivity.class, bob, 0, false);
        Toolbar toolbar = a.findViewById(R.id.toolbarProfile);
        // The cover is rgb(130, 20, 150), so the toolbar turns red-dominant over green once it is
        // applied.
        waitFor(() -> "Bob".equals(String.valueOf(toolbar.getTitle())) && Color.red(toolbarColor(a)) > Color.green(toolbarColor(a)));
        assertEquals("Bob", Realm.getDefaultInstance().where(ContactsModel.class).equalTo("id", bob).findFirst().getUsername());
    }
}
