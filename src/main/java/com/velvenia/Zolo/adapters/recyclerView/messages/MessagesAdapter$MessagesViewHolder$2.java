package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.graphics.PorterDuff;
import android.view.View;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.interfaces.DownloadCallbacks;
import com.velvenia.Zolo.models.messages.MessagesModel;

/**
 * Turns download events into control visibility for one message holder. Each callback switches on
 * the media type "image", "video", "audio" or "document" and ignores any other value. onError
 * moves a type from its initial spinner to a determinate bar at the given percent.
 * onDownloadComplete hides progress and brings back the start or retry button. onMessageDownloaded
 * hides every download control, shows the content and passes the message id to the adapter.
 */
class MessagesAdapter$MessagesViewHolder$2 implements DownloadCallbacks {
    final MessagesAdapter$MessagesViewHolder holder;
    final MessagesAdapter adapter;

    MessagesAdapter$MessagesViewHolder$2(MessagesAdapter$MessagesViewHolder holder, MessagesAdapter messagesAdapter) {
        this.holder=holder;
        this.adapter=messagesAdapter;
    }

    /**
     * Returns a type's controls to their idle state. Both progress indicators and the cancel
     * button are hidden, and the button that starts the download is shown again. Image and video
     * show their download button, while audio and document show their retry button.
     */
    @Override
    public final void onDownloadComplete(String type) {
        switch (type) {
            case "image":
                // Hiding both indicators covers either stage, whether the initial spinner or the
                // determinate bar was showing.
                this.holder.mProgressDownloadImage.setVisibility(View.GONE);
                this.holder.mProgressDownloadImageInitial.setVisibility(View.GONE);
                this.holder.cancelDownloadImage.setVisibility(View.GONE);
                this.holder.downloadImage.setVisibility(View.VISIBLE);
                return;
            case "video":
                this.holder.mProgressDownloadVideo.setVisibility(View.GONE);
                this.holder.mProgressDownloadVideoInitial.setVisibility(View.GONE);
                this.holder.cancelDownloadVideo.setVisibility(View.GONE);
                this.holder.downloadVideo.setVisibility(View.VISIBLE);
                return;
            case "audio":
                this.holder.mProgressDownloadAudio.setVisibility(View.GONE);
                this.holder.mProgressDownloadAudioInitial.setVisibility(View.GONE);
                this.holder.cancelDownloadAudio.setVisibility(View.GONE);
                // Audio and document use their retry button as the control that starts a download.
                this.holder.retryDownloadAudio.setVisibility(View.VISIBLE);
                return;
            case "document":
                this.holder.mProgressDownloadDocument.setVisibility(View.GONE);
                this.holder.mProgressDownloadDocumentInitial.setVisibility(View.GONE);
                this.holder.cancelDownloadDocument.setVisibility(View.GONE);
                this.holder.retryDownloadDocument.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Shows progress for a type. It hides the initial spinner, shows the determinate bar and the
     * cancel button, and sets the bar to percent. For example, onError(40, "video") leaves the
     * video bar visible at 40 with cancel shown.
     */
    @Override
    public final void onError(int percent, String type) {
        switch (type) {
            case "image":
                // The initial spinner is hidden on every call, so the first call swaps it for the
                // bar and later calls only move the bar.
                this.holder.mProgressDownloadImageInitial.setVisibility(View.GONE);
                this.holder.mProgressDownloadImage.setVisibility(View.VISIBLE);
                this.holder.cancelDownloadImage.setVisibility(View.VISIBLE);
                // The bar must leave indeterminate mode before setProgress shows anything. The
                // accent tint is applied to the indeterminate drawable.
                this.holder.mProgressDownloadImage.setIndeterminate(false);
                this.holder.mProgressDownloadImage.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(this.holder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressDownloadImage.setProgress(percent);
                return;
            case "video":
                this.holder.mProgressDownloadVideoInitial.setVisibility(View.GONE);
                this.holder.mProgressDownloadVideo.setVisibility(View.VISIBLE);
                this.holder.cancelDownloadVideo.setVisibility(View.VISIBLE);
                this.holder.mProgressDownloadVideo.setIndeterminate(false);
                this.holder.mProgressDownloadVideo.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(this.holder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressDownloadVideo.setProgress(percent);
                return;
            case "audio":
                this.holder.mProgressDownloadAudioInitial.setVisibility(View.GONE);
                this.holder.mProgressDownloadAudio.setVisibility(View.VISIBLE);
                this.holder.cancelDownloadAudio.setVisibility(View.VISIBLE);
                this.holder.mProgressDownloadAudio.setIndeterminate(false);
                this.holder.mProgressDownloadAudio.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(this.holder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressDownloadAudio.setProgress(percent);
                return;
            case "document":
                this.holder.mProgressDownloadDocumentInitial.setVisibility(View.GONE);
                this.holder.mProgressDownloadDocument.setVisibility(View.VISIBLE);
                this.holder.cancelDownloadDocument.setVisibility(View.VISIBLE);
                this.holder.mProgressDownloadDocument.setIndeterminate(false);
                this.holder.mProgressDownloadDocument.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(this.holder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressDownloadDocument.setProgress(percent);
                return;
            default:
                return;
        }
    }

    /**
     * Replaces the download controls with the fetched content. Each case first hides the progress
     * bar, the initial spinner and the cancel button, and passes the message id to
     * adapter.updateItem last.
     */
    @Override
    public final void onMessageDownloaded(String type, final MessagesModel model) {
        switch (type) {
            case "image":
                this.holder.mProgressDownloadImage.setVisibility(View.GONE);
                this.holder.mProgressDownloadImageInitial.setVisibility(View.GONE);
                this.holder.cancelDownloadImage.setVisibility(View.GONE);
                this.holder.downloadImage.setVisibility(View.GONE);
                // The image layout is made visible before bindImage fills it from the model.
                this.holder.showImageLayout();
                this.holder.bindImage(model);
                this.holder.adapter.updateItem(model.getId());
                return;
            case "video":
                this.holder.mProgressDownloadVideo.setVisibility(View.GONE);
                this.holder.mProgressDownloadVideoInitial.setVisibility(View.GONE);
                this.holder.cancelDownloadVideo.setVisibility(View.GONE);
                this.holder.downloadVideo.setVisibility(View.GONE);
                this.holder.showVideoLayout();
                this.holder.bindVideoThumbnail(model);
                this.holder.bindVideo(model);
                this.holder.adapter.updateItem(model.getId());
                return;
            case "audio":
                this.holder.mProgressDownloadAudio.setVisibility(View.GONE);
                this.holder.mProgressDownloadAudioInitial.setVisibility(View.GONE);
                this.holder.cancelDownloadAudio.setVisibility(View.GONE);
                this.holder.retryDownloadAudio.setVisibility(View.GONE);
                this.holder.cancelDownloadAudio.setVisibility(View.GONE);
                // Audio keeps its current layout. Finishing the download only reveals the play
                // button and enables seeking.
                this.holder.playBtnAudio.setVisibility(View.VISIBLE);
                this.holder.audioSeekBar.setEnabled(true);
                this.holder.adapter.updateItem(model.getId());
                return;
            case "document":
                this.holder.mProgressDownloadDocument.setVisibility(View.GONE);
                this.holder.mProgressDownloadDocumentInitial.setVisibility(View.GONE);
                this.holder.cancelDownloadDocument.setVisibility(View.GONE);
                this.holder.retryDownloadDocument.setVisibility(View.GONE);
                // Document hides its retry button and reveals only its icon.
                this.holder.documentImage.setVisibility(View.VISIBLE);
                this.holder.adapter.updateItem(model.getId());
                return;
            default:
                return;
        }
    }
}
