/*
 * Connects a contacts-row holder to the views of its row layout. The constructor looks up the four
 * views by id and stores them in the holder's fields, and unbind sets those fields back to null.
 * The holder is kept until unbind runs, and unbind may run only once.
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

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class AddNewMembersToGroupAdapter$ContactsViewHolder_ViewBinding implements Unbinder {
  private AddNewMembersToGroupAdapter.ContactsViewHolder target;

  @UiThread
  public AddNewMembersToGroupAdapter$ContactsViewHolder_ViewBinding(AddNewMembersToGroupAdapter.ContactsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view has another type, and the quoted
    // field name goes into the error message.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", EmojiconTextView.class);
    target.selectIcon = Utils.findRequiredViewAsType(source, R.id.selectIcon, "field 'selectIcon'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNewMembersToGroupAdapter.ContactsViewHolder target = this.target;
    // A second unbind throws here, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImage = null;
    target.username = null;
    target.status = null;
    target.selectIcon = null;
  }
}
