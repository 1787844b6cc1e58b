/*
 * Editor action listener that the text watcher installs when enter-to-send is on; it sends the
 * text through the watcher's activity.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.KeyEvent;
import android.widget.TextView;

final class MessagesPopupActivity$1$$Lambda$0 implements TextView.OnEditorActionListener {
   private final MessagesPopupActivity$1 watcher;

   MessagesPopupActivity$1$$Lambda$0(MessagesPopupActivity$1 watcher) {
      this.watcher = watcher;
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      MessagesPopupActivity$1 watcher = this.watcher;
      // Enter key or the keyboard's send action sends the message
      if (event != null && event.getKeyCode() == 66 || actionId == 4) {
         // Because of the ||, the send action alone is enough, even when event is null.
         watcher.activity.sendTextMessage();
      }

      return false;
   }
}
