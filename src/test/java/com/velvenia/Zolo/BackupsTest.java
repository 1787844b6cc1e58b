/*
 * Checks backups through the real screens: conversations are written straight into Realm, a backup
 * is made, the data is wiped or changed, then a listed backup is opened and the stored
 * conversations compared. rows lays the list out at a fixed size so its row views exist, and row
 * builds the expected text from the backup file's own time and length with the platform's
 * formatters. open checks that the dialog repeats the tapped row before confirming. After sign-up,
 * PreMainActivity lists the backups or, with none, goes straight on to MainActivity.
 */
package com.velvenia.Zolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.velvenia.Zolo.activities.main.MainActivity;
import com.velvenia.Zolo.activities.main.PreMainActivity;
import com.velvenia.Zolo.activities.settings.BackupActivity;
import com.velvenia.Zolo.helpers.Files.backup.RealmBackupRestore;
import com.velvenia.Zolo.models.messages.ConversationsModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

/** Issue 14: backups made and restored from the settings, and restored after sign-up. */
public class BackupsTest extends AppTest {

    /**
     * Each conversation is written in its own transaction; its last message id is just set to its
     * own id.
     */
    private static void storeConversation(int id, String name) {
        Realm.getDefaultInstance().executeTransaction(r -> {
            ConversationsModel c = new ConversationsModel();
            c.setId(id);
            c.setLastMessageId(id);
            c.setName(name);
            r.copyToRealmOrUpdate(c);
        });
    }

    /**
     * Names come in Realm's result order, and the asserts compare ordered lists.
     */
    private static List<String> conversations() {
        List<String> names = new ArrayList<>();
        for (ConversationsModel c : Realm.getDefaultInstance().where(ConversationsModel.class).findAll())
            names.add(c.getName());
        return names;
    }

    /** The backup rows as shown: date and time | size. */
    private static List<String> rows(RecyclerView list) {
        // Pending adapter updates run first; measuring and laying out at 480×800 then creates the
        // row views, so getChildCount covers the rows that fit.
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.modifiedAt)).getText() + "|" + ((TextView) list.getChildAt(i).findViewById(R.id.type)).getText());
        return rows;
    }

    /** What a row should show for the backup file. */
    private static String row(Activity activity, File file) {
        // Date, then time, in the device's formats, plus the size as Formatter writes it, so the
        // expected text matches the screen whatever the locale.
        Date date = new Date(file.lastModified());
        return DateFormat.getDateFormat(activity).format(date) + " " + DateFormat.getTimeFormat(activity).format(date) + "|" + Formatter.formatFileSize(activity, file.length());
    }

    private static File onlyBackup() {
        // The backup is looked for in the "drive" folder of the app's external files dir, and
        // exactly one file must be there.
        File[] files = new File(context().getExternalFilesDir(null), "drive").listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    /** Taps the row; the dialog shows the same date and size; its open button is tapped. */
    private static void open(Activity activity, RecyclerView list, int row) {
        // Read before the tap, so the dialog's date and size can be compared with what the row
        // showed.
        String shown = rows(list).get(row);
        list.getChildAt(row).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(shown, ((TextView) dialog.findViewById(R.id.dialogModifiedAt)).getText() + "|" + ((TextView) dialog.findViewById(R.id.dialogType)).getText());
        dialog.findViewById(R.id.openLayout).performClick();
        idle();
        // Opening the backup also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backupFromSettingsIsListedAndRestoresTheConversations() {
        signIn("+15550401", "amy");
        storeConversation(1, "bob");
        storeConversation(2, "Hikers");
        BackupActivity backups = Robolectric.buildActivity(BackupActivity.class, new Intent(context(), BackupActivity.class)).setup().get();
        RecyclerView list = backups.findViewById(R.id.backupsList);
        // No backup yet, so the list has no rows.
        assertEquals(List.of(), rows(list));
        backups.findViewById(R.id.btnAction).performClick();
        // The one new file is listed with its own date and size.
        assertEquals(List.of(row(backups, onlyBackup())), rows(list));
        // Taken before the second backup, so the tap below lands on a row from before the refresh.
        View first = list.getChildAt(0);
        backups.findViewById(R.id.btnAction).performClick(); // backed up again: the list refreshes
        first.performClick(); // tapped as it refreshes: no backup is known for the row yet
        // The stale row's tap must not open any dialog.
        assertNull(ShadowDialog.getLatestDialog());

        RealmBackupRestore.deleteData(backups); // the data goes (or changes) after the backup
        // carol exists only after the backup, so restoring has to drop her.
        storeConversation(3, "carol");
        open(backups, list, 0);
        assertEquals(backups.getString(R.string.backup_restored), ShadowToast.getTextOfLatestToast());
        // The restore replaced the data: carol is gone, bob and Hikers are back.
        assertEquals(List.of("bob", "Hikers"), conversations());
        Intent main = shadowOf(backups).getNextStartedActivity(); // a fresh main screen shows them
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP closes any screens above an existing MainActivity in the task,
        // and the backups screen finishes itself.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(backups.isFinishing());
    }

    @Test
    public void afterSignUpABackupIsRestoredOnOpenThenMainOpens() {
        signIn("+15550411", "amy");
        storeConversation(1, "bob");
        RealmBackupRestore.backup(context()); // a backup of an earlier install
        // The local data is wiped, so bob exists only in the backup.
        RealmBackupRestore.deleteData(context());
        Intent intent = new Intent(context(), PreMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // as SMS verification opens it
        PreMainActivity preMain = Robolectric.buildActivity(PreMainActivity.class, intent).setup().get();
        RecyclerView list = preMain.findViewById(R.id.backupsList);
        assertEquals(List.of(row(preMain, onlyBackup())), rows(list));
        // With a backup listed, the screen waits for a choice instead of opening main.
        assertNull(shadowOf(preMain).getNextStartedActivity());
        open(preMain, list, 0);
        assertEquals(List.of("bob"), conversations());
        assertEquals(MainActivity.class.getName(), shadowOf(preMain).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preMain.isFinishing());

        // The same intent again, with the backup still there; its action button skips the restore
        // and opens main.
        PreMainActivity skipped = Robolectric.buildActivity(PreMainActivity.class, intent).setup().get();
        skipped.findViewById(R.id.btnAction).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void afterSignUpWithNoBackupMainOpensAtOnce() {
        signIn("+15550421", "amy");
        PreMainActivity preMain = Robolectric.buildActivity(PreMainActivity.class, new Intent(context(), PreMainActivity.class)).setup().get();
        // With no backup, main is started already during setup.
        assertEquals(MainActivity.class.getName(), shadowOf(preMain).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preMain.isFinishing());
    }
}
