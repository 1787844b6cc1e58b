package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.view.View;

import com.velvenia.Zolo.adapters.recyclerView.messages.MessagesAdapter.MessagesViewHolder;

import retrofit2.Call;

final class MessagesAdapter$MessagesViewHolder$$Lambda$8 implements View.OnClickListener {
    private final MessagesViewHolder holder;
    private final Call call;

    MessagesAdapter$MessagesViewHolder$$Lambda$8(MessagesViewHolder messagesViewHolder, Call call) {
        this.holder = messagesViewHolder;
        this.call = call;
    }

    public final void onClick(View view) {
        MessagesViewHolder messagesViewHolder = this.holder;
        Call call = this.call;
        call.cancel();
        messagesViewHolder.cancelUploadVideo.setVisibility(8);
        messagesViewHolder.retryUploadVideo.setVisibility(0);
        messagesViewHolder.mProgressUploadVideo.setVisibility(8);
        messagesViewHolder.mProgressUploadVideoInitial.setVisibility(8);
    }
}
