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
    final MessagesAdapter$MessagesViewHolder holder;

    MessagesAdapter$MessagesViewHolder$1(MessagesAdapter$MessagesViewHolder messagesViewHolder, MessagesAdapter messagesAdapter) {
        this.holder = messagesViewHolder;
        this.adapter = messagesAdapter;
    }

    @Override
    public final void onUploadError(int i, String str) {

        switch (str) {
            case "image":
                this.holder.mProgressUploadImage.setVisibility(0);
                this.holder.cancelUploadImage.setVisibility(0);
                this.holder.mProgressUploadImageInitial.setVisibility(8);

                this.holder.mProgressUploadImage.setIndeterminate(false);
                this.holder.mProgressUploadImage.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(holder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressUploadImage.setProgress(i);
                break;
            case "video":
                this.holder.mProgressUploadVideo.setVisibility(0);
                this.holder.cancelUploadVideo.setVisibility(0);
                this.holder.mProgressUploadVideoInitial.setVisibility(8);

                this.holder.mProgressUploadVideo.setIndeterminate(false);
                this.holder.mProgressUploadVideo.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(holder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressUploadVideo.setProgress(i);
                break;
            case "audio":
                this.holder.mProgressUploadAudio.setVisibility(0);
                this.holder.cancelUploadAudio.setVisibility(0);
                this.holder.mProgressUploadAudioInitial.setVisibility(8);

                this.holder.mProgressUploadAudio.setIndeterminate(false);
                this.holder.mProgressUploadAudio.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(holder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressUploadAudio.setProgress(i);
                break;
            case "document":
                this.holder.mProgressUploadDocument.setVisibility(0);
                this.holder.cancelUploadDocument.setVisibility(0);
                this.holder.mProgressUploadDocumentInitial.setVisibility(8);

                this.holder.mProgressUploadDocument.setIndeterminate(false);
                this.holder.mProgressUploadDocument.getIndeterminateDrawable().setColorFilter(AppHelper.getColor(holder.context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                this.holder.mProgressUploadDocument.setProgress(i); // mended: missing here, the other types set it
                break;
        }
    }

    @Override
    public final void onUploadComplete(String str) {
        AppHelper.hideDialog();
        switch (str) {
            case "image":
                this.holder.mProgressUploadImage.setVisibility(8);
                this.holder.mProgressUploadImageInitial.setVisibility(8);
                this.holder.cancelUploadImage.setVisibility(8);
                this.holder.retryUploadImage.setVisibility(0);
                break;
            case "video":
                this.holder.mProgressUploadVideo.setVisibility(8);
                this.holder.mProgressUploadVideoInitial.setVisibility(8);
                this.holder.cancelUploadVideo.setVisibility(8);
                this.holder.retryUploadVideo.setVisibility(0);
                break;
            case "audio":
                this.holder.mProgressUploadAudio.setVisibility(8);
                this.holder.mProgressUploadAudioInitial.setVisibility(8);
                this.holder.cancelUploadAudio.setVisibility(8);
                this.holder.playBtnAudio.setVisibility(8);
                this.holder.pauseBtnAudio.setVisibility(8);
                this.holder.audioSeekBar.setEnabled(false);
                this.holder.retryUploadAudio.setVisibility(0);
                break;
            case "document":
                this.holder.mProgressUploadDocument.setVisibility(8);
                this.holder.mProgressUploadDocumentInitial.setVisibility(8);
                this.holder.cancelUploadDocument.setVisibility(8);
                this.holder.documentImage.setVisibility(8);
                this.holder.retryUploadDocument.setVisibility(0);
                break;
        }
    }

    @Override
    public final void onMessageUploaded(String type, MessagesModel msgObject) {
        switch (type) {
            case "image":
                this.holder.mProgressUploadImage.setVisibility(8);
                this.holder.mProgressUploadImageInitial.setVisibility(8);

                this.holder.cancelUploadImage.setVisibility(8);
                this.holder.retryUploadImage.setVisibility(View.GONE);

                this.holder.adapter.updateItem(msgObject.getId());
                EventBus.getDefault().post(new Pusher("uploadMessageFiles", msgObject));
                break;
            case "video":
                this.holder.mProgressUploadVideo.setVisibility(8);
                this.holder.mProgressUploadVideoInitial.setVisibility(8);
                this.holder.cancelUploadVideo.setVisibility(8);
                this.holder.retryUploadVideo.setVisibility(View.GONE);

                this.holder.bindVideo(msgObject);
                this.holder.adapter.updateItem(msgObject.getId());
                EventBus.getDefault().post(new Pusher("uploadMessageFiles", msgObject));
                break;
            case "audio":
                this.holder.mProgressUploadAudio.setVisibility(8);
                this.holder.mProgressUploadAudioInitial.setVisibility(8);
                this.holder.cancelUploadAudio.setVisibility(8);
                this.holder.retryUploadAudio.setVisibility(View.GONE);
                this.holder.playBtnAudio.setVisibility(View.VISIBLE);
                this.holder.audioSeekBar.setEnabled(true);

                this.holder.bindAudio(msgObject);
                this.holder.adapter.updateItem(msgObject.getId());
                EventBus.getDefault().post(new Pusher("uploadMessageFiles", msgObject));
                break;
            case "document":
                this.holder.mProgressUploadDocument.setVisibility(8);
                this.holder.mProgressUploadDocumentInitial.setVisibility(8);
                this.holder.cancelUploadDocument.setVisibility(8);
                this.holder.retryUploadDocument.setVisibility(View.GONE);
                this.holder.documentImage.setVisibility(View.VISIBLE);

                this.holder.adapter.updateItem(msgObject.getId());
                EventBus.getDefault().post(new Pusher("uploadMessageFiles", msgObject));
                break;
        }
    }
}
