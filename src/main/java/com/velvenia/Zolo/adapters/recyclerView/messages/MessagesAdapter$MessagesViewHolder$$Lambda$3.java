package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.view.View;

import com.velvenia.Zolo.adapters.recyclerView.messages.MessagesAdapter.MessagesViewHolder;

import retrofit2.Call;

final class MessagesAdapter$MessagesViewHolder$$Lambda$3 implements View.OnClickListener {
    private final MessagesViewHolder holder;
    private final Call call;

    MessagesAdapter$MessagesViewHolder$$Lambda$3(MessagesViewHolder messagesViewHolder, Call call) {
        this.holder = messagesViewHolder;
        this.call = call;
    }

    public final void onClick(View view) {
        MessagesViewHolder messagesViewHolder = this.holder;
        Call call = this.call;
        call.cancel();
        messagesViewHolder.cancelDownloadImage.setVisibility(8);
        messagesViewHolder.downloadImage.setVisibility(0);
        messagesViewHolder.mProgressDownloadImage.setVisibility(8);
        messagesViewHolder.mProgressDownloadImageInitial.setVisibility(8);
    }
}
