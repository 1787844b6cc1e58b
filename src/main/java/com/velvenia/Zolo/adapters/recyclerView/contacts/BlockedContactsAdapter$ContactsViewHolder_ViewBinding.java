/*
 * Connects the four row views of a BlockedContactsAdapter.ContactsViewHolder to their layout ids,
 * and later disconnects them. The constructor fills the holder's fields from the given root view.
 * unbind sets those fields back to null and can run only once, because a second call finds the
 * target already cleared and throws.
 */
package com.velvenia.Zolo.adapters.recyclerView.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvenia.Zolo.R;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

public class BlockedContactsAdapter$ContactsViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private BlockedContactsAdapter.ContactsViewHolder target;

  @UiThread
  public BlockedContactsAdapter$ContactsViewHolder_ViewBinding(BlockedContactsAdapter.ContactsViewHolder target,
      View source) {
    this.target = target;

    // Each view is looked up by id under source and cast to the named class, so a missing view
    // fails here at binding time.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.userName, "field 'username'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", EmojiconTextView.class);
    target.invite = Utils.findRequiredViewAsType(source, R.id.invite, "field 'invite'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockedContactsAdapter.ContactsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImage = null;
    target.username = null;
    target.status = null;
    target.invite = null;
  }
}
