/*
 * Runnable that sends the stop-typing notice over the activity's socket and clears isTyping. It
 * does nothing unless isTyping is set, so repeated runs send at most one round per typing session.
 * In a group, one socket_member_stop_typing event carrying groupId goes to each member; otherwise
 * a single socket_stop_typing goes to recipientId.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.groups.MembersGroupModel;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MessagesActivity$6 implements Runnable {
    final MessagesActivity activity;

    MessagesActivity$6(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.isTyping) {
            // The flag is cleared before any emit, so the typing watcher can start a new round
            // even if sending fails partway.
            this.activity.isTyping = false;
            if (this.activity.isGroup) {
                // An empty member list sends no event, and isTyping still stays cleared.
                Iterator<MembersGroupModel> it = this.activity.groupsModel.getMembers().iterator();
                while (it.hasNext()) {
                    MembersGroupModel groupMembers = it.next();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("recipientId", groupMembers.getUserId());
                        object.put("senderId", this.activity.senderId);
                        object.put("groupId", this.activity.groupId);
                    } catch (JSONException e) {
                        AppHelper.logError();
                    }
                    this.activity.socket.emit("socket_member_stop_typing", object);
                    this.activity.isTyping = false;
                }
                return;
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("recipientId", this.activity.recipientId);
                obj.put("senderId", this.activity.senderId);
            } catch (JSONException e2) {
                AppHelper.logError();
            }
            this.activity.socket.emit("socket_stop_typing", obj);
            this.activity.isTyping = false;
        }
    }
}
