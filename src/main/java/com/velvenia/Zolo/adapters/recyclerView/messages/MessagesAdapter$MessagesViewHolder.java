/*
 * Binds one chat message row and drives the file transfer for it. bind works out the message type
 * from which file field is set and shows a date separator when the day differs from the previous
 * item. It places and colours the bubble for sent or received, hides every transfer control, then
 * shows only those of the current type. A sent file not yet uploaded starts uploading on its first
 * bind, while a received one not yet downloaded offers a download button. Each Retrofit call is
 * kept in the adapter's calls map by message id, so a rebound row finds a running transfer and
 * shows its cancel button. TransferListener routes progress and results to the row's callbacks.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.velvenia.Zolo.R;
import com.velvenia.Zolo.api.APIFiles;
import com.velvenia.Zolo.api.APIService;
import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.app.WhatsCloneApplication;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.DownloadFilesHelper;
import com.velvenia.Zolo.helpers.Files.FilesManager;
import com.velvenia.Zolo.helpers.UtilsTime;
import com.velvenia.Zolo.interfaces.AudioCallbacks;
import com.velvenia.Zolo.interfaces.DownloadCallbacks;
import com.velvenia.Zolo.interfaces.UploadCallbacks;
import com.velvenia.Zolo.models.messages.FilesResponse;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.velvenia.Zolo.models.users.contacts.ContactsModel;
import com.velvenia.Zolo.ui.ColorGenerator;
import com.velvenia.Zolo.ui.TextDrawable;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * One row of the chat: a text, image, video, audio or document message, sent or received, with
 * its date separator, time and state, and the upload or download of its file.
 */
public class MessagesAdapter$MessagesViewHolder extends RecyclerView.ViewHolder {
    /**
     * The order of TYPES is the index used by FOLDERS, uploadViews and downloadViews. "text" is
     * not listed, so indexOf gives -1 for text messages.
     */
    static final List<String> TYPES = Arrays.asList("image", "video", "audio", "document");
    /**
     * The server folder for each type, in TYPES order, prefixed to the file name when downloading.
     * For example, an image named a.jpg is fetched from image/messageImage/a.jpg.
     */
    static final String[] FOLDERS = {"image/messageImage/", "video/messageVideo/", "audio/messageAudio/", "document/messageDocument/"};
    /**
     * Status icons indexed by message status from 0 to 3. bind clamps the status into this range
     * before indexing.
     */
    static final int[] STATUS_ICONS = {R.drawable.rows_status_waiting, R.drawable.rows_status_sent, R.drawable.rows_status_delivered, R.drawable.rows_status_seen};

    final MessagesAdapter adapter;
    final Context context;
    /**
     * Replaced on every bind. The click listeners set in the constructor read it when clicked, so
     * they act on whichever message the row shows at that moment.
     */
    MessagesModel message;
    /**
     * One of the TYPES values, or "text" when the message has no file.
     */
    String type;

    final UploadCallbacks uploadCallbacks;
    final DownloadCallbacks downloadCallbacks;
    final AudioCallbacks audioCallbacks;
    /**
     * One listener per direction. Both read the row's current type and message when they fire, not
     * when they were created.
     */
    final DownloadFilesHelper.Listener uploadListener = new TransferListener(true);
    final DownloadFilesHelper.Listener downloadListener = new TransferListener(false);
    final Runnable mUpdateTimeTask = new MessagesAdapter$MessagesViewHolder$20(this);
    // the image load in progress for this row: Picasso holds its targets only weakly
    Target target;

    TextView date, senderName, messageText, time, documentTitle, fileSize, audioCurrentDurationAudio;
    LinearLayout bubble;
    View imageLayout, videoLayout, audioLayout, documentLayout;
    ImageView imageFile, videoThumbnailFile, userAudioImage, status;
    View playBtnAudio, pauseBtnAudio, playBtnVideo, documentImage;
    SeekBar audioSeekBar;
    ProgressBar audioProgressView;
    ProgressBar mProgressDownloadImage, mProgressDownloadVideo, mProgressDownloadAudio, mProgressDownloadDocument;
    ProgressBar mProgressUploadImage, mProgressUploadVideo, mProgressUploadAudio, mProgressUploadDocument;
    View mProgressDownloadImageInitial, mProgressDownloadVideoInitial, mProgressDownloadAudioInitial, mProgressDownloadDocumentInitial;
    View mProgressUploadImageInitial, mProgressUploadVideoInitial, mProgressUploadAudioInitial, mProgressUploadDocumentInitial;
    View cancelDownloadImage, cancelDownloadVideo, cancelDownloadAudio, cancelDownloadDocument;
    View cancelUploadImage, cancelUploadVideo, cancelUploadAudio, cancelUploadDocument;
    View downloadImage, downloadVideo, retryDownloadAudio, retryDownloadDocument;
    View retryUploadImage, retryUploadVideo, retryUploadAudio, retryUploadDocument;
    // per type (TYPES order): the indeterminate bar, the cancel button and the retry/download button
    View[][] uploadViews, downloadViews;
    /**
     * The determinate progress bars, four for downloads and four for uploads, which bind hides
     * along with the other transfer views.
     */
    View[] transferViews;

    MessagesAdapter$MessagesViewHolder(MessagesAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.context = adapter.activity;
        date = itemView.findViewById(R.id.date);
        senderName = itemView.findViewById(R.id.senderName);
        messageText = itemView.findViewById(R.id.messageText);
        time = itemView.findViewById(R.id.time);
        status = itemView.findViewById(R.id.status);
        bubble = itemView.findViewById(R.id.bubble);
        imageLayout = itemView.findViewById(R.id.imageLayout);
        videoLayout = itemView.findViewById(R.id.videoLayout);
        audioLayout = itemView.findViewById(R.id.audioLayout);
        documentLayout = itemView.findViewById(R.id.documentLayout);
        imageFile = itemView.findViewById(R.id.imageFile);
        videoThumbnailFile = itemView.findViewById(R.id.videoThumbnailFile);
        userAudioImage = itemView.findViewById(R.id.userAudioImage);
        documentTitle = itemView.findViewById(R.id.documentTitle);
        fileSize = itemView.findViewById(R.id.fileSize);
        audioCurrentDurationAudio = itemView.findViewById(R.id.audioCurrentDurationAudio);
        playBtnAudio = itemView.findViewById(R.id.playBtnAudio);
        pauseBtnAudio = itemView.findViewById(R.id.pauseBtnAudio);
        playBtnVideo = itemView.findViewById(R.id.playBtnVideo);
        documentImage = itemView.findViewById(R.id.documentImage);
        // the seek bar both follows the playback and shows its progress
        audioSeekBar = itemView.findViewById(R.id.audioSeekBar);
        audioProgressView = audioSeekBar;
        mProgressDownloadImage = itemView.findViewById(R.id.mProgressDownloadImage);
        mProgressDownloadVideo = itemView.findViewById(R.id.mProgressDownloadVideo);
        mProgressDownloadAudio = itemView.findViewById(R.id.mProgressDownloadAudio);
        mProgressDownloadDocument = itemView.findViewById(R.id.mProgressDownloadDocument);
        mProgressUploadImage = itemView.findViewById(R.id.mProgressUploadImage);
        mProgressUploadVideo = itemView.findViewById(R.id.mProgressUploadVideo);
        mProgressUploadAudio = itemView.findViewById(R.id.mProgressUploadAudio);
        mProgressUploadDocument = itemView.findViewById(R.id.mProgressUploadDocument);
        mProgressDownloadImageInitial = itemView.findViewById(R.id.mProgressDownloadImageInitial);
        mProgressDownloadVideoInitial = itemView.findViewById(R.id.mProgressDownloadVideoInitial);
        mProgressDownloadAudioInitial = itemView.findViewById(R.id.mProgressDownloadAudioInitial);
        mProgressDownloadDocumentInitial = itemView.findViewById(R.id.mProgressDownloadDocumentInitial);
        mProgressUploadImageInitial = itemView.findViewById(R.id.mProgressUploadImageInitial);
        mProgressUploadVideoInitial = itemView.findViewById(R.id.mProgressUploadVideoInitial);
        mProgressUploadAudioInitial = itemView.findViewById(R.id.mProgressUploadAudioInitial);
        mProgressUploadDocumentInitial = itemView.findViewById(R.id.mProgressUploadDocumentInitial);
        cancelDownloadImage = itemView.findViewById(R.id.cancelDownloadImage);
        cancelDownloadVideo = itemView.findViewById(R.id.cancelDownloadVideo);
        cancelDownloadAudio = itemView.findViewById(R.id.cancelDownloadAudio);
        cancelDownloadDocument = itemView.findViewById(R.id.cancelDownloadDocument);
        cancelUploadImage = itemView.findViewById(R.id.cancelUploadImage);
        cancelUploadVideo = itemView.findViewById(R.id.cancelUploadVideo);
        cancelUploadAudio = itemView.findViewById(R.id.cancelUploadAudio);
        cancelUploadDocument = itemView.findViewById(R.id.cancelUploadDocument);
        downloadImage = itemView.findViewById(R.id.downloadImage);
        downloadVideo = itemView.findViewById(R.id.downloadVideo);
        retryDownloadAudio = itemView.findViewById(R.id.retryDownloadAudio);
        retryDownloadDocument = itemView.findViewById(R.id.retryDownloadDocument);
        retryUploadImage = itemView.findViewById(R.id.retryUploadImage);
        retryUploadVideo = itemView.findViewById(R.id.retryUploadVideo);
        retryUploadAudio = itemView.findViewById(R.id.retryUploadAudio);
        retryUploadDocument = itemView.findViewById(R.id.retryUploadDocument);
        uploadViews = new View[][]{{mProgressUploadImageInitial, cancelUploadImage, retryUploadImage},
                {mProgressUploadVideoInitial, cancelUploadVideo, retryUploadVideo},
                {mProgressUploadAudioInitial, cancelUploadAudio, retryUploadAudio},
                {mProgressUploadDocumentInitial, cancelUploadDocument, retryUploadDocument}};
        downloadViews = new View[][]{{mProgressDownloadImageInitial, cancelDownloadImage, downloadImage},
                {mProgressDownloadVideoInitial, cancelDownloadVideo, downloadVideo},
                {mProgressDownloadAudioInitial, cancelDownloadAudio, retryDownloadAudio},
                {mProgressDownloadDocumentInitial, cancelDownloadDocument, retryDownloadDocument}};
        transferViews = new View[]{mProgressDownloadImage, mProgressDownloadVideo, mProgressDownloadAudio, mProgressDownloadDocument,
                mProgressUploadImage, mProgressUploadVideo, mProgressUploadAudio, mProgressUploadDocument};
        // Wired once per holder: each retry-upload button restarts the upload, and each download
        // or retry-download button starts the download, for the message and type of the current
        // bind.
        for (int i = 0; i < TYPES.size(); i++) {
            uploadViews[i][2].setOnClickListener(v -> upload());
            downloadViews[i][2].setOnClickListener(v -> download());
        }
        uploadCallbacks = new MessagesAdapter$MessagesViewHolder$1(this, adapter);
        downloadCallbacks = new MessagesAdapter$MessagesViewHolder$2(this, adapter);
        audioCallbacks = new MessagesAdapter$MessagesViewHolder$3(this, adapter);
        // Audio is played through the adapter's media player, from the local copy that file()
        // finds.
        playBtnAudio.setOnClickListener(v -> adapter.playAudio(this, file(message.getAudioFile())));
        pauseBtnAudio.setOnClickListener(v -> adapter.pauseAudio(this));
        playBtnVideo.setOnClickListener(v -> open(file(message.getVideoFile())));
        documentImage.setOnClickListener(v -> open(file(message.getDocumentFile())));
    }

    /**
     * Treats both a real null and the literal text "null" as no file.
     */
    static boolean hasFile(String file) {
        return file != null && !file.equals("null");
    }

    /**
     * The file of this message's media type, null for a text message.
     */
    static String fileOf(MessagesModel m, String type) {
        switch (type) {
            case "image":
                return m.getImageFile();
            case "video":
                return m.getVideoFile();
            case "audio":
                return m.getAudioFile();
            case "document":
                return m.getDocumentFile();
        }
        // Also reached for "text" and any other type not listed.
        return null;
    }

    /**
     * The day of a message, "" when its date does not parse.
     */
    static String day(MessagesModel m) {
        // Compared as yyyyMMdd text, so two messages on the same calendar day give equal strings
        // whatever their times.
        Date date = UtilsTime.parseDate(m.getDate());
        return date == null ? "" : DateFormat.format("yyyyMMdd", date).toString();
    }

    void bind(MessagesModel m, int position) {
        message = m;
        // The first file field that is set decides the type, checked in the order image, video,
        // audio, document. A message with none of them is text.
        type = hasFile(m.getImageFile()) ? "image" : hasFile(m.getVideoFile()) ? "video"
                : hasFile(m.getAudioFile()) ? "audio" : hasFile(m.getDocumentFile()) ? "document" : "text";
        boolean sent = adapter.isSent(m);
        // The separator shows on the first item and whenever the previous item's day differs; for
        // example, messages on the 20th and 21st get a separator above the second. Two unparseable
        // dates both give "" and count as the same day.
        if (position == 0 || !day(adapter.getItem(position - 1)).equals(day(m))) {
            date.setVisibility(View.VISIBLE);
            // The raw date string is handed to this task, which fills the separator.
            new MessagesAdapter$MessagesViewHolder$14(this).execute(new String[]{m.getDate()});
        } else {
            date.setVisibility(View.GONE);
        }
        ((LinearLayout.LayoutParams) bubble.getLayoutParams()).gravity = sent ? Gravity.END : Gravity.START;
        // Sent bubbles are placed at the end of the row and received ones at the start, through
        // the gravity set just above.
        bubble.setBackgroundResource(sent ? R.drawable.rows_bubble_sent : R.drawable.rows_bubble_received);
        itemView.setBackgroundColor(adapter.isSelected(position) ? AppHelper.getColor(context, R.color.rows_selected) : Color.TRANSPARENT);
        // Only received group messages show who sent them, by username or else by phone.
        senderName.setVisibility(m.isGroup() && !sent ? View.VISIBLE : View.GONE);
        senderName.setText(m.getUsername() != null ? m.getUsername() : m.getPhone());
        // A media message with an empty caption hides the text view.
        messageText.setVisibility(m.getMessage() != null && !m.getMessage().isEmpty() ? View.VISIBLE : View.GONE);
        messageText.setText(adapter.highlight(m.getMessage()));
        Date when = UtilsTime.parseDate(m.getDate());
        time.setText(when == null ? "" : DateFormat.getTimeFormat(context).format(when));
        status.setVisibility(sent ? View.VISIBLE : View.GONE);
        // Clamped to 0 to 3, so a status of 5 picks the last icon and -1 picks the first.
        status.setImageResource(STATUS_ICONS[Math.min(Math.max(m.getStatus(), 0), 3)]);

        imageLayout.setVisibility(type.equals("image") ? View.VISIBLE : View.GONE);
        videoLayout.setVisibility(type.equals("video") ? View.VISIBLE : View.GONE);
        audioLayout.setVisibility(type.equals("audio") ? View.VISIBLE : View.GONE);
        documentLayout.setVisibility(type.equals("document") ? View.VISIBLE : View.GONE);
        // Every transfer control is hidden first, because a recycled row keeps the visibility left
        // by the message it showed before.
        for (View[] views : uploadViews) {
            for (View view : views) {
                view.setVisibility(View.GONE);
            }
        }
        for (View[] views : downloadViews) {
            for (View view : views) {
                view.setVisibility(View.GONE);
            }
        }
        for (View view : transferViews) {
            view.setVisibility(View.GONE);
        }
        int t = TYPES.indexOf(type);
        // Text messages stop here: they have no transfer controls and no media.
        if (t < 0) {
            return;
        }
        // A call stored under this message id survives rebinding, so scrolling back still shows a
        // running transfer's cancel button. A cancelled call counts as not running, and the row
        // shows retry instead.
        Call call = adapter.calls.get(m.getId());
        boolean running = call != null && !call.isCanceled();
        // A sent file whose upload has not finished. If no call exists yet, the upload starts now,
        // on the row's first bind.
        if (sent && !m.isFileUpload()) {
            if (call == null) {
                upload();
            } else {
                showTransfer(uploadViews[t], running);
            }
        } else if (!sent && !m.isFileDownload()) {
            showTransfer(downloadViews[t], running);
        }
        // A file counts as local once it has been sent or downloaded, and this decides whether the
        // play and open controls appear.
        boolean ready = sent || m.isFileDownload();
        switch (type) {
            case "image":
                bindImage(m);
                break;
            case "video":
                bindVideoThumbnail(m);
                // Hidden first; bindVideo shows it again only when the file is ready.
                playBtnVideo.setVisibility(View.GONE);
                if (ready) {
                    bindVideo(m);
                }
                break;
            case "audio":
                bindAudio(m);
                // The row shows as playing only when the adapter's current playing holder is this
                // one and its player is running.
                boolean playing = adapter.playingHolder == this && adapter.mediaPlayer.isPlaying();
                playBtnAudio.setVisibility(ready && !playing ? View.VISIBLE : View.GONE);
                pauseBtnAudio.setVisibility(playing ? View.VISIBLE : View.GONE);
                audioSeekBar.setEnabled(ready);
                break;
            case "document":
                documentTitle.setText(FilesManager.getFileName(m.getDocumentFile()));
                // number turns a missing or non-numeric size into 0 bytes.
                fileSize.setText(Formatter.formatFileSize(context, number(m.getFileSize())));
                documentImage.setVisibility(ready ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * A transfer running shows its bar and cancel button, otherwise the retry/download button.
     */
    static void showTransfer(View[] views, boolean running) {
        views[0].setVisibility(running ? View.VISIBLE : View.GONE);
        views[1].setVisibility(running ? View.VISIBLE : View.GONE);
        views[2].setVisibility(running ? View.GONE : View.VISIBLE);
    }

    void showImageLayout() {
        imageLayout.setVisibility(View.VISIBLE);
    }

    void showVideoLayout() {
        videoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses one image task for each of four cases: sent but not uploaded (loaded from the local
     * path), sent and uploaded, received and downloaded, and received but not downloaded.
     */
    void bindImage(MessagesModel m) {
        String name = m.getImageFile();
        if (adapter.isSent(m)) {
            if (!m.isFileUpload()) {
                new MessagesAdapter$MessagesViewHolder$4(this, name, m.getId(), m, new File(name)).execute();
            } else {
                new MessagesAdapter$MessagesViewHolder$7(this, name, m.getId(), m).execute();
            }
        } else if (m.isFileDownload()) {
            new MessagesAdapter$MessagesViewHolder$8(this, name, m.getId(), m).execute();
        } else {
            new MessagesAdapter$MessagesViewHolder$9(this, name, m.getId()).execute();
        }
    }

    void bindVideoThumbnail(MessagesModel m) {
        String name = m.getVideoThumbnailFile();
        if (adapter.isSent(m)) {
            // For a sent video, the uploaded case uses one task. Otherwise the local thumbnail
            // file is used when it exists, and a third task covers the rest. Received videos split
            // on whether the file has been downloaded.
            if (m.isFileUpload()) {
                new MessagesAdapter$MessagesViewHolder$10(this, name, m.getId(), m).execute();
            } else if (hasFile(name) && new File(name).exists()) {
                new MessagesAdapter$MessagesViewHolder$5(this, name, m.getId(), m, new File(name)).execute();
            } else {
                new MessagesAdapter$MessagesViewHolder$11(this, name, m.getId(), m).execute();
            }
        } else if (m.isFileDownload()) {
            new MessagesAdapter$MessagesViewHolder$12(this, name, m.getId()).execute();
        } else {
            new MessagesAdapter$MessagesViewHolder$13(this, name, m.getId(), m).execute();
        }
    }

    void bindVideo(MessagesModel m) {
        playBtnVideo.setVisibility(View.VISIBLE);
    }

    void bindAudio(MessagesModel m) {
        // Resets the controls before loading the sender picture, so a recycled row never shows
        // another message's playback position.
        resetAudioPlayer();
        Realm realm = WhatsCloneApplication.getRealmDatabaseInstance();
        ContactsModel sender = realm.where(ContactsModel.class).equalTo("id", m.getSenderId()).findFirst();
        // String.valueOf keeps a null phone from failing, though it then gives the text "null".
        String name = m.getUsername() != null ? m.getUsername() : String.valueOf(m.getPhone());
        // The letter drawable uses the first character of the name and a colour derived from the
        // name. An empty name gives no letter.
        TextDrawable drawable = TextDrawable.builder().build(name.isEmpty() ? "" : name.substring(0, 1), ColorGenerator.DEFAULT.getColor(name));
        if (sender != null && sender.getImage() != null) {
            // A stored contact picture is loaded by this task, which also receives the letter
            // drawable.
            new MessagesAdapter$MessagesViewHolder$6(this, sender.getImage(), m.getSenderId(), drawable).execute();
        } else {
            userAudioImage.setImageDrawable(drawable);
        }
        // Closed only after the sender's image name has been read from the contact.
        realm.close();
    }

    /**
     * This row's player shows play, no progress and the audio's length.
     */
    void resetAudioPlayer() {
        playBtnAudio.setVisibility(View.VISIBLE);
        pauseBtnAudio.setVisibility(View.GONE);
        audioSeekBar.setProgress(0);
        // number gives 0 for a missing duration, so "null" shows as a zero length.
        audioCurrentDurationAudio.setText(UtilsTime.formatDuration(number(message.getDuration())));
    }

    /**
     * A number kept as text (duration, file size), 0 for "null".
     */
    static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            // Also covers null, since Long.parseLong throws NumberFormatException for a null
            // string.
            return 0;
        }
    }

    /**
     * The local copy of a media: the downloaded or uploaded file, else the path it was sent from.
     */
    File file(String name) {
        File file = FilesManager.getFile(context, name);
        // Falls back to the name read as a path, which is the sender's own file before it has been
        // uploaded.
        return file.exists() ? file : new File(name);
    }

    void open(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file), mimeType != null ? mimeType : "*/*");
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Sends this message's file to the server, and registers the call so it can be cancelled.
     */
    void upload() {
        MessagesModel m = message;
        // Before the upload, the file field of the current type holds the local path.
        String path = fileOf(m, type);
        // the video and audio tasks read the local file from their model once the upload has put
        // the server name in the message, so they get a copy that keeps the local path
        MessagesModel local = new MessagesModel();
        local.setLocalPath(path);
        local.setAudioFile(path);
        APIFiles api = APIService.createService(APIFiles.class, EndPoints.BASE_URL);
        MultipartBody.Part body = MultipartBody.Part.createFormData(type, new File(path).getName(), new ProgressRequestBody(new File(path), type + "/*", uploadListener));
        Call<FilesResponse> call;
        switch (type) {
            case "image":
                call = api.uploadMessageImage(body);
                cancelUploadImage.setOnClickListener(new MessagesAdapter$MessagesViewHolder$$Lambda$7(this, call));
                new MessagesAdapter$MessagesViewHolder$16(this, call, m.getId(), path).execute();
                break;
            case "video":
                // The thumbnail part is sent only when that file exists locally.
                File thumbnail = new File(String.valueOf(m.getVideoThumbnailFile()));
                call = api.uploadMessageVideo(body, thumbnail.exists() ? MultipartBody.Part.createFormData("thumbnail", thumbnail.getName(), RequestBody.create(MediaType.parse("image/*"), thumbnail)) : null);
                cancelUploadVideo.setOnClickListener(new MessagesAdapter$MessagesViewHolder$$Lambda$8(this, call));
                new MessagesAdapter$MessagesViewHolder$17(this, call, m.getId(), local, type).execute();
                break;
            case "audio":
                call = api.uploadMessageAudio(body);
                cancelUploadAudio.setOnClickListener(new MessagesAdapter$MessagesViewHolder$$Lambda$9(this, call));
                new MessagesAdapter$MessagesViewHolder$18(this, call, m.getId(), local, type).execute();
                break;
            default:
                // Any type other than image, video or audio is uploaded as a document.
                call = api.uploadMessageDocument(body);
                // The document cancel brings back the retry button itself and hides both upload
                // bars.
                cancelUploadDocument.setOnClickListener(v -> {
                    call.cancel();
                    cancelUploadDocument.setVisibility(View.GONE);
                    retryUploadDocument.setVisibility(View.VISIBLE);
                    mProgressUploadDocument.setVisibility(View.GONE);
                    mProgressUploadDocumentInitial.setVisibility(View.GONE);
                });
                new MessagesAdapter$MessagesViewHolder$19(this, call, m.getId(), type).execute();
                break;
        }
        // Stored under the message id, so bind and TransferListener.onFailed can find the call and
        // cancel it.
        adapter.calls.put(m.getId(), call);
        // Shows the bar and the cancel button at once, before any progress arrives.
        showTransfer(uploadViews[TYPES.indexOf(type)], true);
    }

    /**
     * Fetches this message's file from the server into the media folder.
     */
    void download() {
        MessagesModel m = message;
        String name = fileOf(m, type);
        int t = TYPES.indexOf(type);
        // The server path is the type's folder followed by the file name.
        Call<ResponseBody> call = APIService.createService(APIFiles.class, EndPoints.BASE_URL).downloadFile(FOLDERS[t] + name);
        // One cancel listener per type, in TYPES order. Only the current type's listener is
        // attached below.
        View.OnClickListener[] cancels = {new MessagesAdapter$MessagesViewHolder$$Lambda$3(this, call), new MessagesAdapter$MessagesViewHolder$$Lambda$6(this, call),
                new MessagesAdapter$MessagesViewHolder$$Lambda$4(this, call), new MessagesAdapter$MessagesViewHolder$$Lambda$5(this, call)};
        downloadViews[t][1].setOnClickListener(cancels[t]);
        // Registered before the task runs, so a rebind during the download finds the call.
        adapter.calls.put(m.getId(), call);
        showTransfer(downloadViews[t], true);
        // The message id is passed twice, once as text and once as a number.
        new MessagesAdapter$MessagesViewHolder$15(this, call, name, String.valueOf(m.getId()), m.getId()).execute();
    }

    /**
     * Passes a transfer's progress and result to the row's upload or download callbacks, for the
     * type of the message shown. A failed transfer is marked cancelled, so the row offers a retry.
     */
    class TransferListener implements DownloadFilesHelper.Listener {
        /**
         * True routes events to the upload callbacks, false to the download callbacks.
         */
        final boolean upload;

        TransferListener(boolean upload) {
            this.upload = upload;
        }

        @Override
        public void onProgress(int percent) {
            // Reads the row's current type when called, so the callbacks know which media controls
            // to update.
            if (upload) {
                uploadCallbacks.onUploadError(percent, type);
            } else {
                downloadCallbacks.onError(percent, type);
            }
        }

        @Override
        public void onCompleted(String id, MessagesModel messagesModel) {
            if (upload) {
                uploadCallbacks.onMessageUploaded(type, messagesModel);
            } else {
                downloadCallbacks.onMessageDownloaded(type, messagesModel);
            }
        }

        @Override
        public void onFailed(String id) {
            // Looks up the call of the message bound now. Once it is cancelled, the next bind
            // treats the transfer as stopped and shows retry or download.
            Call call = adapter.calls.get(message.getId());
            if (call != null) {
                call.cancel();
            }
            if (upload) {
                uploadCallbacks.onUploadComplete(type);
            } else {
                downloadCallbacks.onDownloadComplete(type);
            }
        }
    }
}
