/*
 * Connects a StatusViewHolder to its row layout. The constructor finds the status view in the
 * source view and stores it in the holder, throwing if it is missing or not an EmojiconTextView.
 * unbind clears that field and its own link to the holder, and a second call throws
 * IllegalStateException.
 */
package com.velvenia.Zolo.adapters.recyclerView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenia.Zolo.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class StatusAdapter$StatusViewHolder_ViewBinding
        implements
        Unbinder {
    private StatusAdapter.StatusViewHolder target;

    @UiThread
    public StatusAdapter$StatusViewHolder_ViewBinding(StatusAdapter.StatusViewHolder target, View source) {
        this.target = target;
        target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", EmojiconTextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        StatusAdapter.StatusViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.status = null;
        }
    }
}
