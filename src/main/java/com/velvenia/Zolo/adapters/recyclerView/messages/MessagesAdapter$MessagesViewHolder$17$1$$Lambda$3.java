package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.models.messages.MessagesModel;

import io.realm.Realm;

/**
 * Runnable that reports a finished video to the holder's upload listener. It passes the message
 * it reloads from the realm.
 */
final class MessagesAdapter$MessagesViewHolder$17$1$$Lambda$3 implements Runnable {
    private final MessagesAdapter$MessagesViewHolder$17$1 parent;
    private final Realm realm;
    private final int position;

    @Override
    public final void run() {
        MessagesAdapter$MessagesViewHolder$17$1 parent = this.parent;
        Realm realm = this.realm;
        int position = this.position;
        // The message is looked up by an id equal to position. The callback then receives the row
        // as the upload transaction left it, not the instance captured earlier.
        MessagesModel model = (MessagesModel) realm.where(MessagesModel.class).equalTo("id", Integer.valueOf(position)).findFirst();
        parent.task.holder.uploadListener.onCompleted("video", model); // mended: an upload reports to the upload listener
        realm.close();
    }

    MessagesAdapter$MessagesViewHolder$17$1$$Lambda$3(MessagesAdapter$MessagesViewHolder$17$1 parent, Realm realm, int position) {
        this.parent = parent;
        this.realm = realm;
        this.position = position;
    }
}
