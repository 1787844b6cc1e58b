/*
 * Click handler that stops one pending audio download and replaces the audio cancel button with
 * the retry button, hiding both the determinate and the initial progress indicators.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.view.View;


import retrofit2.Call;

final class MessagesAdapter$MessagesViewHolder$$Lambda$4 implements View.OnClickListener {
    /**
     * Each listener holds exactly one call, captured at construction, so a click stops only the
     * request that was started for this row.
     */
    private final MessagesAdapter$MessagesViewHolder holder;
    private final Call call;

    MessagesAdapter$MessagesViewHolder$$Lambda$4(MessagesAdapter$MessagesViewHolder messagesViewHolder, Call call) {
        this.holder = messagesViewHolder;
        this.call = call;
    }

    public final void onClick(View view) {
        MessagesAdapter$MessagesViewHolder messagesViewHolder = this.holder;
        Call call = this.call;
        // Retrofit's cancel aborts the request if it is running, or stops it from running if it
        // has not been executed yet.
        call.cancel();
        messagesViewHolder.cancelDownloadAudio.setVisibility(View.GONE); // Action to be done when download media is canceled
        messagesViewHolder.retryDownloadAudio.setVisibility(View.VISIBLE); // mended: the audio controls, not the video ones
        messagesViewHolder.mProgressDownloadAudio.setVisibility(View.GONE);
        messagesViewHolder.mProgressDownloadAudioInitial.setVisibility(View.GONE);
    }
}
