/*
 * A ButterKnife binding for the picked-member row. The constructor looks up the image, name and
 * remove-icon views in the given row view and stores them on the holder, and unbind clears them
 * again. Each lookup fails if the view is missing or has another type.
 */
package com.velvenia.Zolo.adapters.recyclerView.groups;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenia.Zolo.R;

/**
 * Binds the picked-member row's views by id, as the other holders' bindings do.
 */
public class AddMembersToGroupSelectorAdapter$ContactsViewHolder_ViewBinding implements Unbinder {
  private AddMembersToGroupSelectorAdapter.ContactsViewHolder target;

  @UiThread
  public AddMembersToGroupSelectorAdapter$ContactsViewHolder_ViewBinding(AddMembersToGroupSelectorAdapter.ContactsViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another class, and the
    // quoted field name goes into that error message.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.removeIcon = Utils.findRequiredViewAsType(source, R.id.removeIcon, "field 'removeIcon'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMembersToGroupSelectorAdapter.ContactsViewHolder target = this.target;
    // unbind works once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImage = null;
    target.username = null;
    target.removeIcon = null;
  }
}
