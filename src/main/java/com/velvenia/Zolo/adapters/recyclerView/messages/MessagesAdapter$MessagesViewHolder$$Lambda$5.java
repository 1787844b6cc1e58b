/*
 * Click handler that stops one document download and shows the document retry button in place of
 * the cancel button, with both progress indicators hidden.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.view.View;


import retrofit2.Call;

final class MessagesAdapter$MessagesViewHolder$$Lambda$5 implements View.OnClickListener {
    /**
     * Holder and call are fixed at construction, so every click acts on the same row and the same
     * request.
     */
    private final MessagesAdapter$MessagesViewHolder holder;
    private final Call call;

    MessagesAdapter$MessagesViewHolder$$Lambda$5(MessagesAdapter$MessagesViewHolder messagesViewHolder, Call call) {
        this.holder = messagesViewHolder;
        this.call = call;
    }

    public final void onClick(View view) {
        MessagesAdapter$MessagesViewHolder messagesViewHolder = this.holder;
        Call call = this.call;
        // The request is stopped before the views change; the retry button shown afterwards lets
        // the user start a new request.
        call.cancel();
        messagesViewHolder.cancelDownloadDocument.setVisibility(View.GONE); // Action to be done when download media is canceled
        messagesViewHolder.retryDownloadDocument.setVisibility(View.VISIBLE);
        messagesViewHolder.mProgressDownloadDocument.setVisibility(View.GONE);
        messagesViewHolder.mProgressDownloadDocumentInitial.setVisibility(View.GONE);
    }
}
