package com.velvenia.Zolo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import io.realm.RealmList;
import server.StandInServer;

/** The chat list's rows (issue 7): texts, and images, videos, audio and documents sent and received over the stand-in server. */
public class MessageRowsTest extends AppTest {
    int me, bob;
    MessagesActivity chat;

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

    static Realm realm() {
        return WhatsCloneApplication.getRealmDatabaseInstance();
    }

    /** A message in the conversation with bob, stored as MainService stores a received one (or as sent and uploaded). */
    MessagesModel store(int id, int sender, String date, String text, int status, String[] files) {
        MessagesModel m = new MessagesModel();
        m.setId(id);
        m.setConversationId(1);
        m.setSenderId(sender);
        m.setRecipientId(sender == me ? bob : me);
        m.setDate(date);
        m.setMessage(text);
        m.setStatus(status);
        m.setImageFile(files[0]);
        m.setVideoFile(files[1]);
        m.setAudioFile(files[2]);
        m.setDocumentFile(files[3]);
        m.setDuration(files[4]);
        m.setFileSize(files[5]);
        m.setVideoThumbnailFile(files[6]);
        m.setFileUpload(true);
        m.setFileDownload(sender == me);
        realm().executeTransaction(r -> r.where(ConversationsModel.class).equalTo("id", 1).findFirst().getMessages().add(r.copyToRealmOrUpdate(m)));
        return m;
    }

    static String[] files(int kind, String name) {
        String[] f = {"null", "null", "null", "null", "0", "2048", "null"};
        if (kind >= 0) f[kind] = name;
        return f;
    }

    MessagesActivity open() {
        chat = Robolectric.buildActivity(MessagesActivity.class, new Intent(context(), MessagesActivity.class)
                .putExtra("conversationID", 1).putExtra("recipientID", bob).putExtra("isGroup", false)).setup().get();
        idle();
        return chat;
    }

    View row(int position) {
        RecyclerView list = chat.findViewById(R.id.messages_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    View view(int position, int id) {
        return row(position).findViewById(id);
    }

    boolean shown(int position, int id) {
        return view(position, id).getVisibility() == View.VISIBLE;
    }

    /** Runs the main looper, its clock going on (the rows wait 500 ms / 2 s before they report), until the condition holds. */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 15 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static File image() throws Exception {
        File file = new File(context().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The user picks a file from the attachment panel: the app copies it and sends the message. */
    void attach(int button, File file) {
        chat.findViewById(button).performClick();
        idle();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    void assertOpens(String name) {
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().getPath().endsWith("/" + name));
    }

    /** Waits for the condition, returning the last progress shown by the bar while it was shown. */
    int progress(int position, int bar, BooleanSupplier condition) {
        int[] progress = {-1};
        until(() -> {
            if (shown(position, bar)) progress[0] = ((ProgressBar) view(position, bar)).getProgress();
            return condition.getAsBoolean();
        });
        return progress[0];
    }

    /** A value of the message this user sent out over the socket (null before any). */
    Object sent(String key) {
        Object value = null;
        for (StandInServer.Relayed e : server.received())
            if (e.event.equals("socket_new_message") && String.valueOf(me).equals(String.valueOf(e.data.get("senderId")))) value = e.data.get(key);
        return value;
    }

    static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @After
    public void disconnect() {
        if (MainService.mSocket != null) MainService.mSocket.disconnect();
        MainService.mSocket = null;
    }

    void connect() {
        Robolectric.setupService(MainService.class);
        until(() -> server.isConnected(me));
    }

    @Test
    public void textRowsShowTimeStateDateSeparatorsAndSearchHighlight() {
        store(1, bob, "2024-01-01 10:00:00", "hello", 0, files(-1, null));
        store(2, me, "2024-01-01 10:05:00", "hi there", 3, files(-1, null));
        store(3, bob, "2024-01-02 09:00:00", "next day", 0, files(-1, null));
        open();
        until(() -> ((TextView) view(2, R.id.date)).getText().length() > 0);
        assertTrue(shown(0, R.id.date));
        assertFalse(shown(1, R.id.date));
        assertTrue(((TextView) view(2, R.id.date)).getText().toString().contains("January 2"));
        assertEquals("hi there", ((TextView) view(1, R.id.messageText)).getText().toString());
        assertTrue(((TextView) view(1, R.id.time)).getText().toString().contains("10:05"));
        assertTrue(shown(1, R.id.status));
        assertEquals(R.drawable.rows_status_seen, shadowOf(((android.widget.ImageView) view(1, R.id.status)).getDrawable()).getCreatedFromResId());
        assertFalse(shown(0, R.id.status));

        ((EditText) chat.findViewById(R.id.search_input)).setText("DAY");
        idle();
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.messages_list)).getAdapter().getItemCount());
        Spanned text = (Spanned) ((TextView) view(0, R.id.messageText)).getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(5, text.getSpanStart(span));
        assertEquals(8, text.getSpanEnd(span));
    }

    @Test
    public void sentImageUploadsWithProgressAndGoesOut() throws Exception {
        connect();
        open();
        attach(R.id.attach_gallery, image());
        assertTrue(shown(0, R.id.imageLayout));
        assertTrue(shown(0, R.id.cancelUploadImage));
        assertEquals(100, progress(0, R.id.mProgressUploadImage, () -> sent("image") != null));
        assertEquals("image/messageImage/" + sent("image"), last(server.uploads()));
        assertFalse(shown(0, R.id.cancelUploadImage));
        assertFalse(shown(0, R.id.retryUploadImage));
        assertTrue(realm().where(MessagesModel.class).findFirst().isFileUpload());
    }

    @Test
    public void receivedImageShowsBlurredThenDownloadsWithProgress() throws Exception {
        byte[] png = bytes(image());
        server.putFile("image/messageImage/r1.png", png);
        server.putFile("image/messageImageHolder/r1.png", png);
        MessagesModel m = store(1, bob, "2024-01-01 10:00:00", "", 0, files(0, "r1.png"));
        open();
        assertTrue(shown(0, R.id.downloadImage));
        until(() -> server.requests().contains("GET image/messageImageHolder/r1.png"));
        view(0, R.id.downloadImage).performClick();
        assertTrue(shown(0, R.id.cancelDownloadImage));
        assertEquals(100, progress(0, R.id.mProgressDownloadImage, m::isFileDownload));
        assertArrayEquals(png, bytes(FilesManager.getFile(chat, "r1.png")));
        assertFalse(shown(0, R.id.downloadImage));
        assertFalse(shown(0, R.id.cancelDownloadImage));
        until(() -> ((ImageView) view(0, R.id.imageFile)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void videoShowsThumbnailDownloadsPlaysAndUploads() throws Exception {
        server.putFile("video/messageVideo/v1.mp4", new byte[5000]);
        server.putFile("video/messageVideoThumbnail/t1.png", bytes(image()));
        String[] f = files(1, "v1.mp4");
        f[6] = "t1.png";
        MessagesModel m = store(1, bob, "2024-01-01 10:00:00", "", 0, f);
        connect();
        open();
        until(() -> server.requests().contains("GET video/messageVideoThumbnail/t1.png"));
        assertFalse(shown(0, R.id.playBtnVideo));
        view(0, R.id.downloadVideo).performClick();
        until(m::isFileDownload);
        assertTrue(shown(0, R.id.playBtnVideo));
        assertEquals(5000, FilesManager.getFile(chat, "v1.mp4").length());
        view(0, R.id.playBtnVideo).performClick();
        assertOpens("v1.mp4");

        File video = new File(chat.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[3000]);
        attach(R.id.attach_video, video);
        until(() -> sent("video") != null);
        assertEquals(3000, server.file("video/messageVideo/" + sent("video")).length);
        assertTrue(FilesManager.getFile(chat, (String) sent("video")).exists());
        until(() -> shown(1, R.id.playBtnVideo));
    }

    @Test
    public void audioDownloadsThenPlaysAndPausesWithTheSeekBar() {
        server.putFile("audio/messageAudio/a1.m4a", new byte[4000]);
        String[] f = files(2, "a1.m4a");
        f[4] = "4000";
        MessagesModel m = store(1, bob, "2024-01-01 10:00:00", "", 0, f);
        open();
        assertEquals("00:04", ((TextView) view(0, R.id.audioCurrentDurationAudio)).getText().toString());
        assertFalse(shown(0, R.id.playBtnAudio));
        view(0, R.id.retryDownloadAudio).performClick();
        until(m::isFileDownload);
        assertTrue(shown(0, R.id.playBtnAudio) && view(0, R.id.audioSeekBar).isEnabled());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FilesManager.getFile(chat, "a1.m4a").getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        view(0, R.id.playBtnAudio).performClick();
        assertTrue(shown(0, R.id.pauseBtnAudio));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1050));
        SeekBar seekBar = (SeekBar) view(0, R.id.audioSeekBar);
        assertEquals(25, seekBar.getProgress());
        assertEquals("00:01", ((TextView) view(0, R.id.audioCurrentDurationAudio)).getText().toString());
        view(0, R.id.pauseBtnAudio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(shown(0, R.id.playBtnAudio));
        assertEquals(25, seekBar.getProgress());
        view(0, R.id.playBtnAudio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(0, seekBar.getProgress());
        assertTrue(shown(0, R.id.playBtnAudio));
        assertEquals("00:04", ((TextView) view(0, R.id.audioCurrentDurationAudio)).getText().toString());
    }

    @Test
    public void documentDownloadsOpensAndUploads() throws Exception {
        server.putFile("document/messageDocument/d1.pdf", new byte[2048]);
        MessagesModel m = store(1, bob, "2024-01-01 10:00:00", "", 0, files(3, "d1.pdf"));
        connect();
        open();
        assertEquals("d1.pdf", ((TextView) view(0, R.id.documentTitle)).getText().toString());
        view(0, R.id.retryDownloadDocument).performClick();
        until(m::isFileDownload);
        assertTrue(shown(0, R.id.documentImage));
        view(0, R.id.documentImage).performClick();
        assertOpens("d1.pdf");

        File doc = new File(chat.getCacheDir(), "notes.pdf");
        Files.write(doc.toPath(), new byte[1000]);
        attach(R.id.attach_document, doc);
        assertTrue(shown(1, R.id.cancelUploadDocument));
        until(() -> sent("document") != null);
        assertEquals(1000, server.file("document/messageDocument/" + sent("document")).length);
        until(() -> shown(1, R.id.documentImage));
        assertFalse(shown(1, R.id.retryUploadDocument));
    }

    @Test
    public void finishedAudioUploadEnablesPlaybackAndGoesOut() throws Exception {
        connect();
        open();
        File voice = new File(chat.getCacheDir(), "voice.m4a");
        Files.write(voice.toPath(), new byte[1500]);
        attach(R.id.attach_audio, voice);
        assertTrue(shown(0, R.id.cancelUploadAudio));
        assertEquals(100, progress(0, R.id.mProgressUploadAudio, () -> sent("audio") != null));
        assertTrue(shown(0, R.id.playBtnAudio) && view(0, R.id.audioSeekBar).isEnabled());
        assertFalse(shown(0, R.id.cancelUploadAudio) || shown(0, R.id.retryUploadAudio));
        // the picked copy is kept under the server's name
        assertEquals(1500, FilesManager.getFile(chat, (String) sent("audio")).length());
    }

    @Test
    public void failedUploadShowsRetryAndRetrySends() throws Exception {
        connect();
        open();
        String url = EndPoints.BASE_URL;
        EndPoints.BASE_URL = "http://127.0.0.1:9/myapp/";
        try {
            attach(R.id.attach_gallery, image());
            until(() -> shown(0, R.id.retryUploadImage));
        } finally {
            EndPoints.BASE_URL = url;
        }
        assertFalse(shown(0, R.id.cancelUploadImage) || shown(0, R.id.mProgressUploadImage));
        assertFalse(realm().where(MessagesModel.class).findFirst().isFileUpload());
        assertEquals(null, sent("image"));
        view(0, R.id.retryUploadImage).performClick();
        until(() -> sent("image") != null);
        assertFalse(shown(0, R.id.retryUploadImage));
    }

    @Test
    public void cancelledTransfersOfferRetryAndSaveNothing() throws Exception {
        server.putFile("video/messageVideo/v2.mp4", new byte[5000]);
        MessagesModel m = store(1, bob, "2024-01-01 10:00:00", "", 0, files(1, "v2.mp4"));
        connect();
        open();
        view(0, R.id.downloadVideo).performClick();
        view(0, R.id.cancelDownloadVideo).performClick();
        assertTrue(shown(0, R.id.downloadVideo));
        assertFalse(shown(0, R.id.cancelDownloadVideo) || shown(0, R.id.mProgressDownloadVideo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(m.isFileDownload() || FilesManager.getFile(chat, "v2.mp4").exists());

        File voice = new File(chat.getCacheDir(), "voice.m4a");
        Files.write(voice.toPath(), new byte[1500]);
        attach(R.id.attach_audio, voice);
        view(1, R.id.cancelUploadAudio).performClick();
        until(() -> shown(1, R.id.retryUploadAudio) && !shown(1, R.id.cancelUploadAudio));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, sent("audio"));
    }

    @Test
    public void missingFileDownloadOffersRetry() {
        MessagesModel m = store(1, bob, "2024-01-01 10:00:00", "", 0, files(3, "gone.pdf"));
        open();
        view(0, R.id.retryDownloadDocument).performClick();
        assertTrue(shown(0, R.id.cancelDownloadDocument));
        until(() -> server.requests().contains("GET document/messageDocument/gone.pdf") && shown(0, R.id.retryDownloadDocument));
        assertFalse(shown(0, R.id.cancelDownloadDocument) || shown(0, R.id.documentImage));
        assertFalse(m.isFileDownload());
    }
}
