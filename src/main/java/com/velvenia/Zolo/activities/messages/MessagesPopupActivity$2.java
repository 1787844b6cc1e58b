/*
 * Runnable that ends a typing burst. When typingSent is set, it clears the flag and emits
 * socket_member_stop_typing with the groupId to each group member, or socket_stop_typing to
 * contactId in a one-to-one chat. Clearing the flag lets the next edit send a fresh start event.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.groups.MembersGroupModel;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MessagesPopupActivity$2 implements Runnable {

   final MessagesPopupActivity activity;

   MessagesPopupActivity$2(MessagesPopupActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // With no start event outstanding it does nothing, so a run after the flag was cleared sends
      // no stop event.
      if (this.activity.typingSent) {
         this.activity.typingSent = false;
         if (this.activity.isGroupChat) {
            Iterator memberIterator = this.activity.group.getMembers().iterator();

            while(memberIterator.hasNext()) {
               MembersGroupModel member = (MembersGroupModel)memberIterator.next();
               JSONObject stopTypingJson = new JSONObject();

               try {
                  stopTypingJson.put("recipientId", member.getUserId());
                  stopTypingJson.put("senderId", this.activity.senderId);
                  stopTypingJson.put("groupId", this.activity.groupId);
               } catch (JSONException jsonException) {
                  AppHelper.logWarning();
               }

               // One stop event goes out per member, each naming that member as recipientId.
               this.activity.socket.emit("socket_member_stop_typing", stopTypingJson);
               this.activity.typingSent = false;
            }
         } else {
            JSONObject stopTypingJson = new JSONObject();

            try {
               stopTypingJson.put("recipientId", this.activity.contactId);
               stopTypingJson.put("senderId", this.activity.senderId);
            } catch (JSONException jsonException) {
               AppHelper.logWarning();
            }

            this.activity.socket.emit("socket_stop_typing", stopTypingJson);
            this.activity.typingSent = false;
         }
      }

   }
}
