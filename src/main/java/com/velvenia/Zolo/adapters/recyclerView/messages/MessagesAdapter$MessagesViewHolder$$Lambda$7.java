/*
 * Click handler that stops one image upload and shows the upload retry button, hiding the cancel
 * button and both upload progress indicators.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.view.View;


import retrofit2.Call;

final class MessagesAdapter$MessagesViewHolder$$Lambda$7 implements View.OnClickListener {
    /**
     * One listener instance is tied to one upload call and one row holder for as long as it lives.
     */
    private final MessagesAdapter$MessagesViewHolder holder;
    private final Call call;

    MessagesAdapter$MessagesViewHolder$$Lambda$7(MessagesAdapter$MessagesViewHolder messagesViewHolder, Call call) {
        this.holder = messagesViewHolder;
        this.call = call;
    }

    public final void onClick(View view) {
        MessagesAdapter$MessagesViewHolder messagesViewHolder = this.holder;
        Call call = this.call;
        // The call is cancelled before the views change, so the retry button appears only after
        // the request has been told to stop.
        call.cancel();
        messagesViewHolder.cancelUploadImage.setVisibility(View.GONE);
        messagesViewHolder.retryUploadImage.setVisibility(View.VISIBLE);
        messagesViewHolder.mProgressUploadImage.setVisibility(View.GONE);
        messagesViewHolder.mProgressUploadImageInitial.setVisibility(View.GONE);
    }
}
