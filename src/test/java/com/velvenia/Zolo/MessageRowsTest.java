/*
 * Robolectric tests of the chat screen's message rows. Before each test, a Realm conversation with
 * id 1 is created between the signed-in user and a second server user; the test may store messages
 * in it and then opens MessagesActivity on it. Rows are read by adapter position after a forced
 * layout. Transfers are followed by running the main looper in 100 ms steps until a check passes,
 * either on the server's recorded requests, uploads or relayed socket events, or on the stored
 * message. Attachments go through the activity's own picker flow, which the test answers with
 * RESULT_OK. After each test, the MainService socket is disconnected and cleared.
 */
package com.velvenia.Zolo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvenia.Zolo.activities.messages.MessagesActivity;
import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.Files.FilesManager;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.velvenia.Zolo.services.MainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import io.realm.RealmList;
import server.StandInServer;

/** The chat's message rows (issue 7): texts, and media sent and received through the stand-in server. */
public class MessageRowsTest extends AppTest {
    /**
     * User ids from signIn and server.addUser: me is the signed-in sender and bob the other party,
     * and both are used as senderId values in stored messages.
     */
    int me, bob;
    MessagesActivity chat;

    /**
     * Runs before every test, so each test starts from conversation 1 with an empty message list;
     * store appends to this list, so the conversation must exist first.
     */
    @Before
    public void conversation() {
        me = signIn("+15550101", "me");
        bob = server.addUser("+15550102", "bob");
        realm().executeTransaction(r -> {
            ConversationsModel c = new ConversationsModel();
            c.setId(1);
            c.setRecipientId(bob);
            c.setMessages(new RealmList<>());
            r.copyToRealmOrUpdate(c);
        });
    }

    @After
    public void disconnect() {
        // The socket is static, so it is disconnected and nulled here; otherwise the next test's
        // open(true) could see a connection left over from this one. Tests that never start
        // MainService leave it null, and the check skips.
        if (MainService.mSocket != null) MainService.mSocket.disconnect();
        MainService.mSocket = null;
    }

    static Realm realm() {
        return WhatsCloneApplication.getRealmDatabaseInstance();
    }

    /** A message stored as MainService stores one received (from bob), or as sent and uploaded. */
    MessagesModel store(int id, int sender, String date, String text, int kind, String file) {
        MessagesModel m = new MessagesModel();
        m.setId(id);
        m.setConversationId(1);
        m.setSenderId(sender);
        m.setDate(date);
        m.setMessage(text);
        m.setStatus(sender == me ? 3 : 0);
        m.setImageFile(kind == 0 ? file : "null");
        m.setVideoFile(kind == 1 ? file : "null");
        m.setAudioFile(kind == 2 ? file : "null");
        m.setDocumentFile(kind == 3 ? file : "null");
        m.setVideoThumbnailFile("null");
        // The audio row turns this 4000 ms into "00:04", which the audio test checks before
        // playing.
        m.setDuration("4000");
        m.setFileUpload(true);
        m.setFileDownload(sender == me);
        // One transaction both writes the message and appends the written copy to conversation 1's
        // list, which is what the list adapter shows.
        realm().executeTransaction(r -> r.where(ConversationsModel.class).equalTo("id", 1).findFirst().getMessages().add(r.copyToRealmOrUpdate(m)));
        return m;
    }

    MessagesModel received(int kind, String file) {
        // Always id 1 from bob, so a received message in these tests is the row at position 0.
        return store(1, bob, "2024-01-01 10:00:00", "", kind, file);
    }

    /** The chat as the app opens it; with MainService connected when messages go out. */
    void open(boolean connected) {
        // MainService must be connected before the activity opens, so that sent messages go out
        // over the socket; the wait ends once the server sees me connected.
        if (connected) {
            Robolectric.setupService(MainService.class);
            until(() -> server.isConnected(me));
        }
        // The extras name the seeded conversation: id 1, recipient bob, not a group.
        chat = Robolectric.buildActivity(MessagesActivity.class, new Intent(context(), MessagesActivity.class)
                .putExtra("conversationID", 1).putExtra("recipientID", bob).putExtra("isGroup", false)).setup().get();
        idle();
    }

    View view(int position, int id) {
        RecyclerView list = chat.findViewById(R.id.messages_list);
        // The list is measured and laid out at an exact 720 by 20000 px so that every row in these
        // tests has a bound view holder. Doing it on each call also picks up rows added since the
        // last call; findViewHolderForAdapterPosition returns null for a row that has not been
        // laid out.
        list.measure(makeMeasureSpec(720, EXACTLY), makeMeasureSpec(20000, EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    boolean shown(int position, int id) {
        return view(position, id).getVisibility() == View.VISIBLE;
    }

    String text(int position, int id) {
        return ((TextView) view(position, id)).getText().toString();
    }

    void click(int position, int id) {
        view(position, id).performClick();
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward by millis and runs every task that falls due,
        // which drives timed UI such as the seek bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, its clock going on (rows report 500 ms / 2 s after a transfer), until the condition holds. */
    static void until(BooleanSupplier condition) {
        // Each round advances the clock by 100 ms before checking, so a row's delayed report after
        // a transfer eventually runs.
        waitFor(() -> {
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    /** Waits for the condition; returns the last value the progress bar showed while visible. */
    int progress(int position, int bar, BooleanSupplier condition) {
        // Held in an array so the lambda can update it. The value stays -1 if the bar was never
        // seen visible, and later readings overwrite earlier ones, so 100 means the last visible
        // reading was full.
        int[] progress = {-1};
        until(() -> {
            if (shown(position, bar)) progress[0] = ((ProgressBar) view(position, bar)).getProgress();
            return condition.getAsBoolean();
        });
        return progress[0];
    }

    static File file(String name, int size) throws Exception {
        File file = new File(context().getCacheDir(), name);
        // A positive size writes that many zero bytes, for example 3000 for the video clip, whose
        // uploaded length is then compared. Zero or less writes a 40x30 PNG that decodes as a
        // bitmap.
        if (size > 0) {
            Files.write(file.toPath(), new byte[size]);
        } else try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The user picks a file in the attachment panel. */
    void attach(int button, File file) {
        attach(button, Uri.fromFile(file));
    }

    void attach(int button, Uri uri) {
        // The order matters: the click starts the picker for a result, idle lets it start, and
        // only then can the started intent be fetched and answered with uri as its data.
        chat.findViewById(button).performClick();
        idle();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A value of the last message this user sent over the socket. */
    Object sent(String key) {
        // Walks every relayed event in order and keeps the value from the last socket_new_message
        // whose senderId matches me; both sides go through String.valueOf, so a number or a string
        // id both match. The result is null when no such event exists, which tests use to check
        // that nothing was sent.
        Object value = null;
        for (StandInServer.Relayed e : server.received())
            if (e.event.equals("socket_new_message") && String.valueOf(me).equals(String.valueOf(e.data.get("senderId")))) value = e.data.get(key);
        return value;
    }

    void assertOpens(String name) {
        // The next started activity must be an ACTION_VIEW whose data path ends in the file's
        // name.
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().getPath().endsWith("/" + name));
    }

    @Test
    public void textRowsShowTimeStateDateSeparatorsAndSearchHighlight() {
        // The first two messages share a day and the third is a day later. A date header is
        // expected on row 0 and on row 2, where the day changes, but not on row 1.
        store(1, bob, "2024-01-01 10:00:00", "hello", -1, null);
        store(2, me, "2024-01-01 10:05:00", "hi there", -1, null);
        store(3, bob, "2024-01-02 09:00:00", "next day", -1, null);
        open(false);
        until(() -> text(2, R.id.date).contains("January 2"));
        assertTrue(shown(0, R.id.date));
        assertFalse(shown(1, R.id.date));
        assertEquals("hi there", text(1, R.id.messageText));
        assertTrue(text(1, R.id.time).contains("10:05"));
        // Only the own message (status 3) shows a state icon, the seen drawable; the received row
        // at position 0 hides it.
        assertEquals(R.drawable.rows_status_seen, shadowOf(((ImageView) view(1, R.id.status)).getDrawable()).getCreatedFromResId());
        assertFalse(shown(0, R.id.status));

        ((EditText) chat.findViewById(R.id.search_input)).setText("DAY");
        idle();
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.messages_list)).getAdapter().getItemCount());
        Spanned found = (Spanned) ((TextView) view(0, R.id.messageText)).getText();
        assertEquals(5, found.getSpanStart(found.getSpans(0, 8, ForegroundColorSpan.class)[0]));
    }

    @Test
    public void sentImageUploadsWithProgressAndGoesOut() throws Exception {
        // The socket message carries the uploaded image's name only after the upload, so the
        // progress bar must last read 100 and the server must hold image/messageImage/ plus that
        // name.
        open(true);
        attach(R.id.attach_gallery, file("pick.png", 0));
        assertTrue(shown(0, R.id.imageLayout) && shown(0, R.id.cancelUploadImage));
        assertEquals(100, progress(0, R.id.mProgressUploadImage, () -> sent("image") != null));
        assertTrue(server.uploads().contains("image/messageImage/" + sent("image")));
        assertFalse(shown(0, R.id.cancelUploadImage) || shown(0, R.id.retryUploadImage));
        until(() -> ((ImageView) view(0, R.id.imageFile)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void receivedImageShowsBlurredThenDownloadsWithProgress() throws Exception {
        // The same PNG is served as both the full image and the blurred holder. The holder is
        // fetched on open without a tap; the full file is fetched only after the download click.
        byte[] png = Files.readAllBytes(file("r.png", 0).toPath());
        server.putFile("image/messageImage/r1.png", png);
        server.putFile("image/messageImageHolder/r1.png", png);
        MessagesModel m = received(0, "r1.png");
        open(false);
        assertTrue(shown(0, R.id.downloadImage));
        until(() -> server.requests().contains("GET image/messageImageHolder/r1.png"));
        click(0, R.id.downloadImage);
        assertTrue(shown(0, R.id.cancelDownloadImage));
        assertEquals(100, progress(0, R.id.mProgressDownloadImage, m::isFileDownload));
        assertArrayEquals(png, Files.readAllBytes(FilesManager.getFile(chat, "r1.png").toPath()));
        assertFalse(shown(0, R.id.downloadImage) || shown(0, R.id.cancelDownloadImage));
        until(() -> ((ImageView) view(0, R.id.imageFile)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void videoShowsThumbnailDownloadsPlaysAndUploads() throws Exception {
        server.putFile("video/messageVideo/v1.mp4", new byte[5000]);
        server.putFile("video/messageVideoThumbnail/t1.png", Files.readAllBytes(file("t.png", 0).toPath()));
        MessagesModel m = received(1, "v1.mp4");
        // The thumbnail name is set after storing, because store always sets it to "null".
        realm().executeTransaction(r -> m.setVideoThumbnailFile("t1.png"));
        open(true);
        until(() -> server.requests().contains("GET video/messageVideoThumbnail/t1.png"));
        // The play button stays hidden until the 5000-byte file is downloaded.
        assertFalse(shown(0, R.id.playBtnVideo));
        click(0, R.id.downloadVideo);
        until(m::isFileDownload);
        assertTrue(shown(0, R.id.playBtnVideo));
        assertEquals(5000, FilesManager.getFile(chat, "v1.mp4").length());
        click(0, R.id.playBtnVideo);
        assertOpens("v1.mp4");

        File clip = file("clip.mp4", 3000);
        // Registers a first frame for the clip, so the app can build the thumbnail it uploads
        // alongside the video.
        ShadowMediaMetadataRetriever.addFrame(context(), Uri.fromFile(clip), 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        attach(R.id.attach_video, clip);
        until(() -> sent("video") != null);
        assertTrue(server.uploads().contains("video/messageVideoThumbnail/" + sent("thumbnail"))); // its first frame
        assertEquals(3000, server.file("video/messageVideo/" + sent("video")).length);
        assertTrue(FilesManager.getFile(chat, (String) sent("video")).exists());
        until(() -> shown(1, R.id.playBtnVideo));
    }

    @Test
    public void audioDownloadsPlaysAndPausesWithTheSeekBarAndUploads() throws Exception {
        server.putFile("audio/messageAudio/a1.m4a", new byte[4000]);
        MessagesModel m = received(2, "a1.m4a");
        open(true);
        assertEquals("00:04", text(0, R.id.audioCurrentDurationAudio));
        assertFalse(shown(0, R.id.playBtnAudio));
        click(0, R.id.retryDownloadAudio);
        until(m::isFileDownload);
        assertTrue(shown(0, R.id.playBtnAudio) && view(0, R.id.audioSeekBar).isEnabled());
        // Gives the downloaded file a 4000 ms length in the media player shadow. After 1050 ms of
        // play the seek bar reads 25, that is 1000 of 4000 ms, and the time reads "00:01".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FilesManager.getFile(chat, "a1.m4a").getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        click(0, R.id.playBtnAudio);
        assertTrue(shown(0, R.id.pauseBtnAudio));
        idleFor(1050);
        ProgressBar seekBar = (ProgressBar) view(0, R.id.audioSeekBar);
        assertEquals(25, seekBar.getProgress());
        assertEquals("00:01", text(0, R.id.audioCurrentDurationAudio));
        click(0, R.id.pauseBtnAudio);
        // While paused, a further 1000 ms leaves the seek bar at 25.
        idleFor(1000);
        assertTrue(shown(0, R.id.playBtnAudio));
        assertEquals(25, seekBar.getProgress());
        click(0, R.id.playBtnAudio);
        // Resuming for 3500 ms runs past the remaining 3000 ms, so playback completes: the bar
        // resets to 0, play shows again, and the time returns to the full "00:04".
        idleFor(3500);
        assertEquals(0, seekBar.getProgress());
        assertTrue(shown(0, R.id.playBtnAudio));
        assertEquals("00:04", text(0, R.id.audioCurrentDurationAudio));

        File voice = file("voice.m4a", 1500);
        // A 3000 ms duration in the metadata makes the new row read "00:03" before the upload
        // finishes.
        ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(voice).toString(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        attach(R.id.attach_audio, voice);
        assertEquals("00:03", text(1, R.id.audioCurrentDurationAudio));
        assertTrue(shown(1, R.id.cancelUploadAudio));
        assertEquals(100, progress(1, R.id.mProgressUploadAudio, () -> sent("audio") != null));
        assertTrue(shown(1, R.id.playBtnAudio) && view(1, R.id.audioSeekBar).isEnabled());
        assertFalse(shown(1, R.id.cancelUploadAudio) || shown(1, R.id.retryUploadAudio));
        assertEquals(1500, FilesManager.getFile(chat, (String) sent("audio")).length()); // kept under the server's name
    }

    @Test
    public void documentDownloadsOpensAndUploads() throws Exception {
        server.putFile("document/messageDocument/d1.pdf", new byte[2048]);
        MessagesModel m = received(3, "d1.pdf");
        open(true);
        assertEquals("d1.pdf", text(0, R.id.documentTitle));
        click(0, R.id.retryDownloadDocument);
        until(m::isFileDownload);
        click(0, R.id.documentImage);
        assertOpens("d1.pdf");

        // The cursor returns "notes.pdf" for any column, so that is the display name the app reads
        // for this content uri. The new row's title ends in "_notes.pdf", and the sent name keeps
        // the .pdf type.
        Uri picked = Uri.parse("content://documents/document/42"); // a picker's document, named by its provider
        shadowOf(context().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[1000]));
        shadowOf(context().getContentResolver()).setCursor(picked, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return "notes.pdf"; }
            public void close() {}
        });
        attach(R.id.attach_document, picked);
        assertTrue(shown(1, R.id.cancelUploadDocument));
        assertTrue(text(1, R.id.documentTitle).endsWith("_notes.pdf"));
        until(() -> sent("document") != null);
        assertTrue(((String) sent("document")).endsWith(".pdf")); // the receiver's name keeps the type
        assertEquals(1000, server.file("document/messageDocument/" + sent("document")).length);
        until(() -> shown(1, R.id.documentImage));
        assertFalse(shown(1, R.id.retryUploadDocument));
    }

    @Test
    public void failedUploadShowsRetryAndRetrySends() throws Exception {
        open(true);
        String url = EndPoints.BASE_URL;
        // Points uploads at a closed loopback port so the image upload fails. The finally block
        // restores the address even if the wait fails, so the retry below and later tests reach
        // the server again.
        EndPoints.BASE_URL = "http://127.0.0.1:9/myapp/";
        try {
            attach(R.id.attach_gallery, file("pick.png", 0));
            until(() -> shown(0, R.id.retryUploadImage));
        } finally {
            EndPoints.BASE_URL = url;
        }
        assertFalse(shown(0, R.id.cancelUploadImage) || shown(0, R.id.mProgressUploadImage));
        // After the failure, the stored message's upload flag is false and nothing was sent over
        // the socket.
        assertFalse(realm().where(MessagesModel.class).findFirst().isFileUpload());
        assertNull(sent("image"));
        click(0, R.id.retryUploadImage);
        until(() -> sent("image") != null);
        assertFalse(shown(0, R.id.retryUploadImage));
    }

    @Test
    public void cancelledOrFailedTransfersOfferRetryAndSaveNothing() throws Exception {
        server.putFile("video/messageVideo/v2.mp4", new byte[5000]);
        MessagesModel m = received(1, "v2.mp4");
        // A document missing on the server; it is stored second, so it appears as row 1.
        MessagesModel gone = store(2, bob, "2024-01-01 10:01:00", "", 3, "gone.pdf");
        open(true);
        // The download is cancelled at once, and 3000 ms later the message is still not downloaded
        // and no file was kept.
        click(0, R.id.downloadVideo);
        click(0, R.id.cancelDownloadVideo);
        assertTrue(shown(0, R.id.downloadVideo));
        assertFalse(shown(0, R.id.cancelDownloadVideo) || shown(0, R.id.mProgressDownloadVideo));
        idleFor(3000);
        assertFalse(m.isFileDownload() || FilesManager.getFile(chat, "v2.mp4").exists());

        // a file missing on the server (HTTP 404)
        click(1, R.id.retryDownloadDocument);
        assertTrue(shown(1, R.id.cancelDownloadDocument));
        until(() -> server.requests().contains("GET document/messageDocument/gone.pdf") && shown(1, R.id.retryDownloadDocument));
        assertFalse(shown(1, R.id.cancelDownloadDocument) || shown(1, R.id.documentImage) || gone.isFileDownload());

        // The new audio message becomes row 2. Cancelling its upload must show retry and send no
        // socket message, even after 1000 ms more.
        attach(R.id.attach_audio, file("voice.m4a", 1500));
        click(2, R.id.cancelUploadAudio);
        until(() -> shown(2, R.id.retryUploadAudio) && !shown(2, R.id.cancelUploadAudio));
        idleFor(1000);
        assertNull(sent("audio"));
    }
}
