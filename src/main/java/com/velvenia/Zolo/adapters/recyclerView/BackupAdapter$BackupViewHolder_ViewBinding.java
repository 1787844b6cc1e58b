/*
 * Connects a BackupViewHolder to its row layout. The constructor finds the modifiedAt and type
 * views in the source view and stores them in the holder's fields, throwing if either is missing
 * or of another type. unbind clears those fields and its own link to the holder. It may run only
 * once per binding, and a second call throws IllegalStateException.
 */
package com.velvenia.Zolo.adapters.recyclerView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenia.Zolo.R;

public class BackupAdapter$BackupViewHolder_ViewBinding
        implements
        Unbinder {
    private BackupAdapter.BackupViewHolder target;

    @UiThread
    public BackupAdapter$BackupViewHolder_ViewBinding(BackupAdapter.BackupViewHolder target, View source) {
        this.target = target;
        target.modifiedTextView = Utils.findRequiredViewAsType(source, R.id.modifiedAt, "field 'modifiedTextView'", TextView.class);
        target.typeTextView = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeTextView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BackupAdapter.BackupViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.modifiedTextView = null;
            target.typeTextView = null;
        }
    }
}
