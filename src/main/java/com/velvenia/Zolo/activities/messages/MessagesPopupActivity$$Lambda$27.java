/*
 * Stateless dialog button listener whose click does nothing. One shared instance is reused
 * wherever a no-op button is needed.
 */
package com.velvenia.Zolo.activities.messages;

import android.content.DialogInterface;

final class MessagesPopupActivity$$Lambda$27 implements DialogInterface.OnClickListener {
   static final DialogInterface.OnClickListener INSTANCE = new MessagesPopupActivity$$Lambda$27();

   private MessagesPopupActivity$$Lambda$27() {
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Closes the dialog without doing anything
   }
}
