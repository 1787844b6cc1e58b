/*
 * Click handler that stops one image download and puts the row's image controls back, so the
 * download button is offered again and both progress indicators disappear.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.view.View;


import retrofit2.Call;

final class MessagesAdapter$MessagesViewHolder$$Lambda$3 implements View.OnClickListener {
    /**
     * The row whose image views are reset, and the single Retrofit request this listener instance
     * is able to stop.
     */
    private final MessagesAdapter$MessagesViewHolder holder;
    private final Call call;

    MessagesAdapter$MessagesViewHolder$$Lambda$3(MessagesAdapter$MessagesViewHolder messagesViewHolder, Call call) {
        this.holder = messagesViewHolder;
        this.call = call;
    }

    public final void onClick(View view) {
        MessagesAdapter$MessagesViewHolder messagesViewHolder = this.holder;
        Call call = this.call;
        // The request is cancelled before any view changes, so no later progress update can follow
        // the reset of the controls.
        call.cancel();
        messagesViewHolder.cancelDownloadImage.setVisibility(View.GONE);
        messagesViewHolder.downloadImage.setVisibility(View.VISIBLE);
        messagesViewHolder.mProgressDownloadImage.setVisibility(View.GONE);
        messagesViewHolder.mProgressDownloadImageInitial.setVisibility(View.GONE);
    }
}
