/*
 * Text watcher on the search field. Each change filters the message list and toggles the given
 * image view along with the text.
 */
package com.velvenia.Zolo.activities.messages;

import android.annotation.TargetApi;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;

import com.velvenia.Zolo.adapters.others.TextWatcherAdapter;

class MessagesActivity$9 extends TextWatcherAdapter {
    final MessagesActivity activity;
    final ImageView imageView;

    MessagesActivity$9(MessagesActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    @TargetApi(16)
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // The image is hidden before each edit and shown after it. afterTextChanged hides it again
        // if the field ends up empty.
        this.imageView.setVisibility(View.GONE);
    }

    @Override
    @TargetApi(16)
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The adapter gets the raw text while search gets it trimmed: typing " hi " sets the
        // adapter query to " hi " and searches for "hi".
        this.activity.messagesAdapter.setSearchQuery(charSequence.toString());
        this.activity.search(charSequence.toString().trim());
        this.imageView.setVisibility(View.VISIBLE);
    }

    @Override
    @TargetApi(16)
    public void afterTextChanged(Editable editable) {
        if (editable.length() == 0) {
            this.imageView.setVisibility(View.GONE);
        }
    }
}
