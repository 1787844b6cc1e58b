/*
 * Carries an audio upload's call, holder, message id, message and type, and the audio callback
 * reads the message's local file path after the server answers.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.os.AsyncTask;

import com.velvenia.Zolo.models.messages.MessagesModel;

import retrofit2.Call;

 class MessagesAdapter$MessagesViewHolder$18 extends AsyncTask {
    final Call call;
    final MessagesAdapter$MessagesViewHolder holder;
    final int position;
    final MessagesModel model;
    final String type;

    MessagesAdapter$MessagesViewHolder$18(MessagesAdapter$MessagesViewHolder holder, Call call, int i, MessagesModel messagesModel, String type) {
        this.holder=holder;
        this.call=call;
        this.position=i;
        this.model=messagesModel;
        this.type=type;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Enqueuing only schedules the request, so this task ends before any response arrives.
        this.call.enqueue(new MessagesAdapter$MessagesViewHolder$18$1(this));
        return null;
    }
}
