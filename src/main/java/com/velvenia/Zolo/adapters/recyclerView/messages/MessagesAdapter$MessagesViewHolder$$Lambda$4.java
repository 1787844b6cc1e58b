package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.view.View;

import com.velvenia.Zolo.adapters.recyclerView.messages.MessagesAdapter.MessagesViewHolder;

import retrofit2.Call;

final class MessagesAdapter$MessagesViewHolder$$Lambda$4 implements View.OnClickListener {
    private final MessagesViewHolder holder;
    private final Call call;

    MessagesAdapter$MessagesViewHolder$$Lambda$4(MessagesViewHolder messagesViewHolder, Call call) {
        this.holder = messagesViewHolder;
        this.call = call;
    }

    public final void onClick(View view) {
        MessagesViewHolder messagesViewHolder = this.holder;
        Call call = this.call;
        call.cancel();
        messagesViewHolder.cancelDownloadAudio.setVisibility(8); // Action to be done when download media is canceled
        messagesViewHolder.downloadVideo.setVisibility(0);
        messagesViewHolder.mProgressDownloadVideo.setVisibility(8);
        messagesViewHolder.mProgressDownloadVideoInitial.setVisibility(8);
    }
}
