/*
 * Text watcher for the message input that swaps the record and send buttons and caps the field at
 * six lines with scrolling. It also reports typing over the socket to the contact or to each group
 * member. A typingSent flag shared with the activity lets the start event go out once per burst of
 * typing. Every edit re-posts the activity's typingStopper 600 ms ahead on its handler, so it
 * fires only after 600 ms without edits. Typing events and the enter-to-send setup run only while
 * the socket is connected.
 */
package com.velvenia.Zolo.activities.messages;

import android.annotation.TargetApi;
import android.text.Editable;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Scroller;

import com.velvenia.Zolo.activities.settings.PreferenceSettingsManager;
import com.velvenia.Zolo.adapters.others.TextWatcherAdapter;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.groups.MembersGroupModel;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MessagesPopupActivity$1 extends TextWatcherAdapter {
   final MessagesPopupActivity activity;

   MessagesPopupActivity$1(MessagesPopupActivity activity) {
      this.activity = activity;
   }

   @Override
   @TargetApi(16)
   public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
      // Record shows before each edit and onTextChanged swaps to send; afterTextChanged brings
      // record back only when the field ends empty.
      this.activity.SendRecordButton.setVisibility(View.VISIBLE);
      this.activity.SendButton.setVisibility(View.GONE);
   }

   @Override
   @TargetApi(16)
   public void onTextChanged(CharSequence sequence, int start, int before, int count) {
      // From six lines on, the field stops growing and scrolls instead.
      if (this.activity.messageWrapper.getLineCount() >= 6) {
         this.activity.messageWrapper.setScroller(new Scroller(this.activity));
         this.activity.messageWrapper.setMaxLines(6);
         this.activity.messageWrapper.setVerticalScrollBarEnabled(true);
         this.activity.messageWrapper.setMovementMethod(new ScrollingMovementMethod());
      }

      // initInput runs on every edit while isLoaded is still false.
      if (!this.activity.isLoaded) {
         this.activity.initInput();
      }

      MessagesPopupActivity.updateSendButtons(this.activity);
      this.activity.SendRecordButton.setVisibility(View.GONE);
      this.activity.SendButton.setVisibility(View.VISIBLE);
      if (this.activity.socket.connected()) {
         if (activity.isGroupChat) {
            try {
               // A null or empty member list skips the loop, so no typing event is sent and no
               // stopper is posted.
               if (activity.group.getMembers() != null && activity.group.getMembers().size() != 0) {
                  Iterator memberIterator = activity.group.getMembers().iterator();
                  // The start event is decided once before the loop, so every member gets socket_member_typing.
                  boolean startTyping = !activity.typingSent && sequence.length() != 0;

                  while(memberIterator.hasNext()) {
                     MembersGroupModel member = (MembersGroupModel)memberIterator.next();
                     if (startTyping) {
                        activity.typingSent = true;
                        JSONObject typingJson = new JSONObject();

                        try {
                           typingJson.put("recipientId", member.getUserId());
                           typingJson.put("senderId", activity.senderId);
                           typingJson.put("groupId", activity.groupId);
                        } catch (JSONException jsonException) {
                           AppHelper.logWarning();
                        }

                        activity.socket.emit("socket_member_typing", typingJson);
                     }

                     // The stopper is re-posted once per member, but removeCallbacks runs first,
                     // so only one stays pending.
                     activity.handler.removeCallbacks(activity.typingStopper);
                     activity.handler.postDelayed(activity.typingStopper, 600L);
                  }
               }
            } catch (Exception exception) {
               AppHelper.logWarning();
            }
         } else {
            // Example: typing "h" then "i" within 600 ms emits socket_typing once, for "h"; the
            // "i" edit only pushes the stopper back by 600 ms.
            if (!activity.typingSent && sequence.length() != 0) {
               activity.typingSent = true;
               JSONObject typingJson = new JSONObject();

               try {
                  typingJson.put("recipientId", activity.contactId);
                  typingJson.put("senderId", activity.senderId);
               } catch (JSONException jsonException) {
                  AppHelper.logWarning();
               }

               activity.socket.emit("socket_typing", typingJson);
            }

            activity.handler.removeCallbacks(activity.typingStopper);
            activity.handler.postDelayed(activity.typingStopper, 600L);
         }

         // This is re-applied on every connected edit: single-line text input and a fresh editor
         // action listener that sends on enter.
         if (PreferenceSettingsManager.isEnterSendEnabled(activity)) {
            this.activity.messageWrapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            this.activity.messageWrapper.setSingleLine(true);
            this.activity.messageWrapper.setOnEditorActionListener(new MessagesPopupActivity$1$$Lambda$0(this));
         }
      }

   }

   @Override
   @TargetApi(16)
   public void afterTextChanged(Editable editable) {
      // Deleting the last character, for example, leaves length 0 and brings back the record
      // button.
      if (editable.length() == 0) {
         this.activity.SendRecordButton.setVisibility(View.VISIBLE);
         this.activity.SendButton.setVisibility(View.GONE);
      }

   }
}
