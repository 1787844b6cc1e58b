/*
 * Dialog button listener for deleting messages. It holds the position, Realm instance and
 * ActionMode captured when it was built, and on click passes them to the activity's
 * deleteMessages, ignoring the dialog and the button index.
 */
package com.velvenia.Zolo.activities.messages;

import android.content.DialogInterface;
import android.view.ActionMode;

import io.realm.Realm;

final class MessagesPopupActivity$$Lambda$26 implements DialogInterface.OnClickListener {
   private final MessagesPopupActivity activity;
   private final int position;
   private final Realm realm;
   private final ActionMode actionMode;

   MessagesPopupActivity$$Lambda$26(MessagesPopupActivity activity, int position, Realm realm, ActionMode actionMode) {
      this.activity = activity;
      this.position = position;
      this.realm = realm;
      this.actionMode = actionMode;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.deleteMessages(this.position, this.realm, this.actionMode);
   }
}
