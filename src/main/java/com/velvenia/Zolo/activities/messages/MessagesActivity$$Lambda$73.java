/*
 * Handles the server's reply to a block request. On success it starts an async Realm transaction
 * that runs blockContact, with a success callback that refreshes contact state and buttons and
 * MessagesActivity::onBlockError for failures. It then shows the server message in an indigo
 * snackbar. On failure it only shows that message in a red error snackbar and changes no local
 * data.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.R;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.users.contacts.BlockResponse;

import io.reactivex.functions.Consumer;
import io.realm.Realm;

final class MessagesActivity$$Lambda$73 implements Consumer<BlockResponse> {
    private final MessagesActivity activity;
    private final Realm realm;

    MessagesActivity$$Lambda$73(MessagesActivity messagesActivity, Realm realm) {
        this.activity = messagesActivity;
        this.realm = realm;
    }

    @Override
    public final void accept(BlockResponse response) {
        MessagesActivity messagesActivity = this.activity;
        Realm realm = this.realm;
        if (response.isSuccess()) {
            // The transaction runs asynchronously, so the snackbar on the next line appears before
            // the local block is stored.
            realm.executeTransactionAsync(transactionRealm -> messagesActivity.blockContact(transactionRealm), new MessagesActivity$$Lambda$76(messagesActivity), MessagesActivity::onBlockError);
            AppHelper.showSnackbar(messagesActivity, messagesActivity.mView, response.getMessage(), R.color.indigo);
            return;
        }
        // Only reached when isSuccess is false, so no Realm write happens on this path.
        AppHelper.showSnackbar(messagesActivity, messagesActivity.mView, response.getMessage(), R.color.colorRedError);
    }
}
