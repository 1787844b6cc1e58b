/*
 * Carries a video upload's call, holder, message id, message and type, and the upload callback
 * reads these fields when the server answers.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.os.AsyncTask;

import com.velvenia.Zolo.models.messages.MessagesModel;

import retrofit2.Call;

 class MessagesAdapter$MessagesViewHolder$17 extends AsyncTask {
    final Call call;
    final MessagesAdapter$MessagesViewHolder holder;
    final int position;
    final MessagesModel model;
    final String type;

    MessagesAdapter$MessagesViewHolder$17(MessagesAdapter$MessagesViewHolder holder, Call call, int i, MessagesModel messagesModel, String type) {
        this.holder=holder;
        this.call=call;
        this.position=i;
        this.model=messagesModel;
        this.type=type;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // enqueue returns at once and the request runs on Retrofit's own threads, so this task
        // finishes before any response arrives.
        this.call.enqueue(new MessagesAdapter$MessagesViewHolder$17$1(this));
        return null;
    }
}
