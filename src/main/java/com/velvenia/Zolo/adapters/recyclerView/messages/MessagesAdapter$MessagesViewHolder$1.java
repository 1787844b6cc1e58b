/*
 * Receives upload callbacks for one message row and updates that row's controls for the media type
 * named by a string: image, video, audio or document. A progress report shows a determinate bar
 * and the cancel button. The completion callback closes the app-wide dialog and offers retry. The
 * uploaded callback hides every upload control, rebinds video or audio content, refreshes the
 * adapter item by message id and posts a Pusher event on the default EventBus. Any other type
 * string matches no case, so no view is touched, and a null type throws NullPointerException at
 * each switch.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.graphics.PorterDuff;
import android.view.View;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.interfaces.UploadCallbacks;
import com.velvenia.Zolo.models.messages.MessagesModel;
import com.velvenia.Zolo.models.users.Pusher;

import org.greenrobot.eventbus.EventBus;

class MessagesAdapter$MessagesViewHolder$1 implements UploadCallbacks {
    final MessagesAdapter adapter;
    /**
     * Every view change and the adapter refresh go through this holder, so all three callbacks act
     * only on the row the uploader was created for.
     */
    final MessagesAdapter$MessagesViewHolder holder;

    MessagesAdapter$MessagesViewHolder$1(MessagesAdapter$MessagesViewHolder messagesViewHolder, MessagesAdapter messagesAdapter) {
        this.holder = messagesViewHolder;
        this.adapter = messagesAdapter;
    }

    /**
     * Shows the upload bar for the given type at percent, along with its cancel button, and hides
     * the initial spinner. For example, type video with percent 40 fills the video bar to 40 of
     * the ProgressBar's default maximum of 100.
     */
    @Override
    public final void onUploadError(int percent, String type) {

        switch (type) {
            case "image":
                this.holder.mProgressUploadImage.setVisibility(View.VISIBLE);
                this.holder.cancelUploadImage.setVisibility(View.VISIBLE);
                this.holder.mProgressUploadImageInitial.setVisibility(View.GONE);

                // Indeterminate mode is switched off before setProgress, because a ProgressBar
                // ignores setProgress while it is indeterminate.
                this.holder.mProgressUploadImage.setIndeterminate(false);
                // The accent colour comes from the holder's context and is applied with SRC_IN,
                // which keeps the drawable's shape and fills it with that colour; the tint goes on
                // the indeterminate drawable.
                this.holder.mProgressUploadImage.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(holder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressUploadImage.setProgress(percent);
                break;
            case "video":
                this.holder.mProgressUploadVideo.setVisibility(View.VISIBLE);
                this.holder.cancelUploadVideo.setVisibility(View.VISIBLE);
                this.holder.mProgressUploadVideoInitial.setVisibility(View.GONE);

                this.holder.mProgressUploadVideo.setIndeterminate(false);
                this.holder.mProgressUploadVideo.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(holder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressUploadVideo.setProgress(percent);
                break;
            case "audio":
                this.holder.mProgressUploadAudio.setVisibility(View.VISIBLE);
                this.holder.cancelUploadAudio.setVisibility(View.VISIBLE);
                this.holder.mProgressUploadAudioInitial.setVisibility(View.GONE);

                this.holder.mProgressUploadAudio.setIndeterminate(false);
                this.holder.mProgressUploadAudio.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(holder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressUploadAudio.setProgress(percent);
                break;
            case "document":
                this.holder.mProgressUploadDocument.setVisibility(View.VISIBLE);
                this.holder.cancelUploadDocument.setVisibility(View.VISIBLE);
                this.holder.mProgressUploadDocumentInitial.setVisibility(View.GONE);

                this.holder.mProgressUploadDocument.setIndeterminate(false);
                this.holder.mProgressUploadDocument.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(holder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressUploadDocument.setProgress(percent); // mended: missing here, the other types set it
                break;
        }
    }

    /**
     * The dialog is hidden before the switch, so this happens for every type, including unmatched
     * ones. For each known type the progress and cancel controls are then hidden and the retry
     * button is shown.
     */
    @Override
    public final void onUploadComplete(String type) {
        AppHelper.hideDialog();
        switch (type) {
            case "image":
                this.holder.mProgressUploadImage.setVisibility(View.GONE);
                this.holder.mProgressUploadImageInitial.setVisibility(View.GONE);
                this.holder.cancelUploadImage.setVisibility(View.GONE);
                this.holder.retryUploadImage.setVisibility(View.VISIBLE);
                break;
            case "video":
                this.holder.mProgressUploadVideo.setVisibility(View.GONE);
                this.holder.mProgressUploadVideoInitial.setVisibility(View.GONE);
                this.holder.cancelUploadVideo.setVisibility(View.GONE);
                this.holder.retryUploadVideo.setVisibility(View.VISIBLE);
                break;
            case "audio":
                this.holder.mProgressUploadAudio.setVisibility(View.GONE);
                this.holder.mProgressUploadAudioInitial.setVisibility(View.GONE);
                this.holder.cancelUploadAudio.setVisibility(View.GONE);
                // For audio, play and pause are also hidden and the seek bar is disabled, so no
                // playback control stays active while retry is shown.
                this.holder.playBtnAudio.setVisibility(View.GONE);
                this.holder.pauseBtnAudio.setVisibility(View.GONE);
                this.holder.audioSeekBar.setEnabled(false);
                this.holder.retryUploadAudio.setVisibility(View.VISIBLE);
                break;
            case "document":
                this.holder.mProgressUploadDocument.setVisibility(View.GONE);
                this.holder.mProgressUploadDocumentInitial.setVisibility(View.GONE);
                this.holder.cancelUploadDocument.setVisibility(View.GONE);
                // For a document, the document icon is hidden while retry is shown;
                // onMessageUploaded makes the icon visible again.
                this.holder.documentImage.setVisibility(View.GONE);
                this.holder.retryUploadDocument.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hides all upload controls for the type, including retry, and then refreshes the adapter row.
     * msgObject must be non-null for the four known types, because getId is called on it in each
     * case.
     */
    @Override
    public final void onMessageUploaded(String type, MessagesModel msgObject) {
        switch (type) {
            case "image":
                this.holder.mProgressUploadImage.setVisibility(View.GONE);
                this.holder.mProgressUploadImageInitial.setVisibility(View.GONE);

                this.holder.cancelUploadImage.setVisibility(View.GONE);
                this.holder.retryUploadImage.setVisibility(View.GONE);

                // Asks the adapter to refresh the item matching this message id, so the row is
                // redrawn from the uploaded message.
                this.holder.adapter.updateItem(msgObject.getId());
                // Posts the uploaded message with the tag uploadMessageFiles on the default
                // EventBus, which reaches every subscriber registered for Pusher events.
                EventBus.getDefault().post(new Pusher("uploadMessageFiles", msgObject));
                break;
            case "video":
                this.holder.mProgressUploadVideo.setVisibility(View.GONE);
                this.holder.mProgressUploadVideoInitial.setVisibility(View.GONE);
                this.holder.cancelUploadVideo.setVisibility(View.GONE);
                this.holder.retryUploadVideo.setVisibility(View.GONE);

                // Video and audio rebind the holder from the returned message before the adapter
                // refresh; image and document only switch views.
                this.holder.bindVideo(msgObject);
                this.holder.adapter.updateItem(msgObject.getId());
                EventBus.getDefault().post(new Pusher("uploadMessageFiles", msgObject));
                break;
            case "audio":
                this.holder.mProgressUploadAudio.setVisibility(View.GONE);
                this.holder.mProgressUploadAudioInitial.setVisibility(View.GONE);
                this.holder.cancelUploadAudio.setVisibility(View.GONE);
                this.holder.retryUploadAudio.setVisibility(View.GONE);
                // Only play is made visible, and the seek bar disabled in onUploadComplete is
                // enabled again, so the uploaded clip can be played.
                this.holder.playBtnAudio.setVisibility(View.VISIBLE);
                this.holder.audioSeekBar.setEnabled(true);

                this.holder.bindAudio(msgObject);
                this.holder.adapter.updateItem(msgObject.getId());
                EventBus.getDefault().post(new Pusher("uploadMessageFiles", msgObject));
                break;
            case "document":
                this.holder.mProgressUploadDocument.setVisibility(View.GONE);
                this.holder.mProgressUploadDocumentInitial.setVisibility(View.GONE);
                this.holder.cancelUploadDocument.setVisibility(View.GONE);
                this.holder.retryUploadDocument.setVisibility(View.GONE);
                this.holder.documentImage.setVisibility(View.VISIBLE);

                this.holder.adapter.updateItem(msgObject.getId());
                EventBus.getDefault().post(new Pusher("uploadMessageFiles", msgObject));
                break;
        }
    }
}
