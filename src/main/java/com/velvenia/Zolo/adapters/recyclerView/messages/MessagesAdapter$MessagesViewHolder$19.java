/*
 * Carries a document upload's call, holder, message id and type. No message is kept, because the
 * document callbacks rewrite only the stored row and never touch a local file.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.os.AsyncTask;

import retrofit2.Call;

 class MessagesAdapter$MessagesViewHolder$19 extends AsyncTask {
    final Call call;
    final MessagesAdapter$MessagesViewHolder holder;
    final int position;
    final String type;

    MessagesAdapter$MessagesViewHolder$19(MessagesAdapter$MessagesViewHolder holder, Call call, int i, String type) {
        this.holder=holder;
        this.call=call;
        this.position=i;
        this.type=type;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        this.call.enqueue(new MessagesAdapter$MessagesViewHolder$19$1(this));
        return null;
    }
}
