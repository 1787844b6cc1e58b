package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.graphics.PorterDuff;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.interfaces.DownloadCallbacks;
import com.velvenia.Zolo.models.messages.MessagesModel;

/**
 * The holder's download callbacks. Each method switches on the media type, and any type other than
 * image, video, audio or document is ignored.
 */
class MessagesAdapter$MessagesViewHolder$2 implements DownloadCallbacks {
    final MessagesAdapter$MessagesViewHolder holder;
    final MessagesAdapter adapter;

    MessagesAdapter$MessagesViewHolder$2(MessagesAdapter$MessagesViewHolder holder, MessagesAdapter messagesAdapter) {
        this.holder=holder;
        this.adapter=messagesAdapter;
    }

    /**
     * Hides the progress and cancel views. Image and video show their download button again, while
     * audio and document show their retry button.
     */
    @Override
    public final void onDownloadComplete(String type) {
        switch (type) {
            case "image":
                // Throughout this class, 8 is View.GONE and 0 is View.VISIBLE.
                this.holder.mProgressDownloadImage.setVisibility(8);
                this.holder.mProgressDownloadImageInitial.setVisibility(8);
                this.holder.cancelDownloadImage.setVisibility(8);
                this.holder.downloadImage.setVisibility(0);
                return;
            case "video":
                this.holder.mProgressDownloadVideo.setVisibility(8);
                this.holder.mProgressDownloadVideoInitial.setVisibility(8);
                this.holder.cancelDownloadVideo.setVisibility(8);
                this.holder.downloadVideo.setVisibility(0);
                return;
            case "audio":
                this.holder.mProgressDownloadAudio.setVisibility(8);
                this.holder.mProgressDownloadAudioInitial.setVisibility(8);
                this.holder.cancelDownloadAudio.setVisibility(8);
                this.holder.retryDownloadAudio.setVisibility(0);
                return;
            case "document":
                this.holder.mProgressDownloadDocument.setVisibility(8);
                this.holder.mProgressDownloadDocumentInitial.setVisibility(8);
                this.holder.cancelDownloadDocument.setVisibility(8);
                this.holder.retryDownloadDocument.setVisibility(0);
                return;
            default:
                return;
        }
    }

    /**
     * Despite its name, this draws determinate progress. It hides the initial view, shows the bar
     * and the cancel button, and sets the bar to percent.
     */
    @Override
    public final void onError(int percent, String type) {
        switch (type) {
            case "image":
                this.holder.mProgressDownloadImageInitial.setVisibility(8);
                this.holder.mProgressDownloadImage.setVisibility(0);
                this.holder.cancelDownloadImage.setVisibility(0);
                this.holder.mProgressDownloadImage.setIndeterminate(false);
                this.holder.mProgressDownloadImage.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(this.holder.context, 2131099732), PorterDuff.Mode.SRC_IN);
                // percent is passed unchanged to setProgress, so it must be on the bar's own
                // scale.
                this.holder.mProgressDownloadImage.setProgress(percent);
                return;
            case "video":
                this.holder.mProgressDownloadVideoInitial.setVisibility(8);
                this.holder.mProgressDownloadVideo.setVisibility(0);
                this.holder.cancelDownloadVideo.setVisibility(0);
                this.holder.mProgressDownloadVideo.setIndeterminate(false);
                this.holder.mProgressDownloadVideo.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(this.holder.context, 2131099732), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressDownloadVideo.setProgress(percent);
                return;
            case "audio":
                this.holder.mProgressDownloadAudioInitial.setVisibility(8);
                this.holder.mProgressDownloadAudio.setVisibility(0);
                this.holder.cancelDownloadAudio.setVisibility(0);
                this.holder.mProgressDownloadAudio.setIndeterminate(false);
                this.holder.mProgressDownloadAudio.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(this.holder.context, 2131099732), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressDownloadAudio.setProgress(percent);
                return;
            case "document":
                this.holder.mProgressDownloadDocumentInitial.setVisibility(8);
                this.holder.mProgressDownloadDocument.setVisibility(0);
                this.holder.cancelDownloadDocument.setVisibility(0);
                this.holder.mProgressDownloadDocument.setIndeterminate(false);
                this.holder.mProgressDownloadDocument.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(this.holder.context, 2131099732), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressDownloadDocument.setProgress(percent);
                return;
            default:
                return;
        }
    }

    /**
     * Final state after a transfer. Progress, cancel and retry views are hidden and the content is
     * shown, then the adapter is told to update the item with model's id.
     */
    @Override
    public final void onMessageDownloaded(String type, final MessagesModel model) {
        switch (type) {
            // model must not be null, because every handled branch reads model.getId().
            case "image":
                this.holder.mProgressDownloadImage.setVisibility(8);
                this.holder.mProgressDownloadImageInitial.setVisibility(8);
                this.holder.cancelDownloadImage.setVisibility(8);
                this.holder.downloadImage.setVisibility(8);
                this.holder.showImageLayout();
                this.holder.bindImage(model);
                this.holder.adapter.updateItem(model.getId());
                return;
            case "video":
                this.holder.mProgressDownloadVideo.setVisibility(8);
                this.holder.mProgressDownloadVideoInitial.setVisibility(8);
                this.holder.cancelDownloadVideo.setVisibility(8);
                this.holder.downloadVideo.setVisibility(8);
                this.holder.showVideoLayout();
                this.holder.bindVideoThumbnail(model);
                this.holder.bindVideo(model);
                this.holder.adapter.updateItem(model.getId());
                return;
            case "audio":
                this.holder.mProgressDownloadAudio.setVisibility(8);
                this.holder.mProgressDownloadAudioInitial.setVisibility(8);
                this.holder.cancelDownloadAudio.setVisibility(8);
                this.holder.retryDownloadAudio.setVisibility(8);
                this.holder.cancelDownloadAudio.setVisibility(8);
                this.holder.playBtnAudio.setVisibility(0);
                // This is the only place in this class where the audio seek bar is enabled,
                // together with showing the play button.
                this.holder.audioSeekBar.setEnabled(true);
                this.holder.adapter.updateItem(model.getId());
                return;
            case "document":
                this.holder.mProgressDownloadDocument.setVisibility(8);
                this.holder.mProgressDownloadDocumentInitial.setVisibility(8);
                this.holder.cancelDownloadDocument.setVisibility(8);
                this.holder.retryDownloadDocument.setVisibility(8);
                this.holder.documentImage.setVisibility(0);
                this.holder.adapter.updateItem(model.getId());
                return;
            default:
                return;
        }
    }
}
