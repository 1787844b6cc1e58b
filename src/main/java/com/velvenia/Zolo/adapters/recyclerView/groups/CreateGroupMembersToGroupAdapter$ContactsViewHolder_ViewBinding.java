/*
 * Connects a contacts row holder to its layout and later releases it. The constructor finds the
 * image view and the name view in the row by id and stores them on the holder. unbind clears them
 * and may run only once, because a second call finds the target already null and throws.
 */
package com.velvenia.Zolo.adapters.recyclerView.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenia.Zolo.R;

public class CreateGroupMembersToGroupAdapter$ContactsViewHolder_ViewBinding implements Unbinder {
    private CreateGroupMembersToGroupAdapter.ContactsViewHolder target;

    @UiThread
    public CreateGroupMembersToGroupAdapter$ContactsViewHolder_ViewBinding(CreateGroupMembersToGroupAdapter.ContactsViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is missing from the row or
        // the view is of another type.
        target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", ImageView.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateGroupMembersToGroupAdapter.ContactsViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.userImage = null;
            target.username = null;
        }
    }
}
