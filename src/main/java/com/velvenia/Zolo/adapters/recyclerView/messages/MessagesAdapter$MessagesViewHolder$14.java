/*
 * Turns a raw date string into display text off the UI thread: doInBackground parses its first
 * argument with UtilsTime.parseDate and formats it, and onPostExecute writes the result into
 * holder.date.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.os.AsyncTask;

import com.velvenia.Zolo.helpers.UtilsTime;

class MessagesAdapter$MessagesViewHolder$14 extends AsyncTask {

    final MessagesAdapter$MessagesViewHolder holder;

    MessagesAdapter$MessagesViewHolder$14(MessagesAdapter$MessagesViewHolder holder) {
        this.holder = holder;
    }

    protected Object doInBackground(Object[] params) {
        String date = ((String[]) params)[0];
        return UtilsTime.formatDate(holder.context, UtilsTime.parseDate(date));
    }

    protected void onPostExecute(Object result) {
        String date = (String) result;
        super.onPostExecute(date);
        holder.date.setText(date);
    }
}
