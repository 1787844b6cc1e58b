/*
 * Text watcher on the message input box. It swaps the send and record buttons, turns the box into
 * a scrolling field at six lines, and tells the server over the socket when the user starts
 * typing. Each change cancels the activity's stopTypingRunnable and reposts it 600 ms later, so
 * the stop notice follows only a pause. The shared isTyping flag keeps the start event from being
 * sent again until something clears it. In a group, one event goes to each member; otherwise a
 * single event goes to recipientId.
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

class MessagesActivity$5 extends TextWatcherAdapter {
    final MessagesActivity activity;

    MessagesActivity$5(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(16)
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // The record button is shown before every edit. onTextChanged swaps back to send right
        // after, and afterTextChanged restores record if the box ends up empty.
        this.activity.SendRecordButton.setVisibility(View.VISIBLE);
        this.activity.SendButton.setVisibility(View.GONE);
    }

    @Override
    @TargetApi(16)
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Once the text reaches six lines the box stops growing: it is capped at 6 lines and
        // scrolls vertically instead.
        if (this.activity.messageWrapper.getLineCount() >= 6) {
            this.activity.messageWrapper.setScroller(new Scroller(this.activity));
            this.activity.messageWrapper.setMaxLines(6);
            this.activity.messageWrapper.setVerticalScrollBarEnabled(true);
            this.activity.messageWrapper.setMovementMethod(new ScrollingMovementMethod());
        }
        // The activity owns the isTextChangeHandled flag; this watcher only reads it.
        if (!this.activity.isTextChangeHandled) {
            this.activity.handleTextChange();
        }
        // Any edit to the message box closes the attachment panel.
        MessagesActivity.closeAttachPanel(this.activity);
        this.activity.SendRecordButton.setVisibility(View.GONE);
        this.activity.SendButton.setVisibility(View.VISIBLE);
        // Typing events and the enter-to-send setup happen only when socket.connected() returns true.
        if (this.activity.socket.connected()) {
            // Group events go to each member and carry groupId. One-to-one chats send a single
            // event to recipientId.
            if (this.activity.isGroup) {
                try {
                    // With a null or empty member list, no typing event is sent and the stop
                    // runnable is not scheduled for this change.
                    if (!(this.activity.groupsModel.getMembers() == null || this.activity.groupsModel.getMembers().size() == 0)) {
                        Iterator it = this.activity.groupsModel.getMembers().iterator();
                        // The start event is decided once before the loop, so every member gets socket_member_typing.
                        boolean startTyping = !this.activity.isTyping && charSequence.length() != 0;
                        while (it.hasNext()) {
                            MembersGroupModel groupMembers = (MembersGroupModel) it.next();
                            if (startTyping) {
                                // isTyping is set on the first member, but startTyping was
                                // captured earlier, so the remaining members still get the event.
                                // Example: three members, isTyping false and text "a" give three
                                // socket_member_typing emits and three reposts, ending with one
                                // pending stop callback.
                                this.activity.isTyping = true;
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("recipientId", groupMembers.getUserId());
                                    object.put("senderId", this.activity.senderId);
                                    object.put("groupId", this.activity.groupId);
                                } catch (JSONException e) {
                                    AppHelper.logError();
                                }
                                this.activity.socket.emit("socket_member_typing", object);
                            }
                            // Removing before posting keeps at most one stop callback pending, and
                            // each keystroke pushes the stop event another 600 ms out.
                            this.activity.typingHandler.removeCallbacks(this.activity.stopTypingRunnable);
                            this.activity.typingHandler.postDelayed(this.activity.stopTypingRunnable, 600);
                        }
                    }
                } catch (Exception e2) {
                    // Any failure in the member loop, including a null groupsModel, is only
                    // logged, and the enter-to-send setup below still runs.
                    AppHelper.logError();
                }
            } else {
                // An edit that leaves the box empty (length 0) sends no start event but still
                // schedules the stop runnable.
                if (!this.activity.isTyping && charSequence.length() != 0) {
                    this.activity.isTyping = true;
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("recipientId", this.activity.recipientId);
                        jSONObject.put("senderId", this.activity.senderId);
                    } catch (JSONException e3) {
                        AppHelper.logError();
                    }
                    this.activity.socket.emit("socket_typing", jSONObject);
                }
                this.activity.typingHandler.removeCallbacks(this.activity.stopTypingRunnable);
                this.activity.typingHandler.postDelayed(this.activity.stopTypingRunnable, 600);
            }
            // This is redone on every connected text change and installs a new listener each time.
            // Single-line mode makes Enter fire the editor action instead of inserting a newline.
            if (PreferenceSettingsManager.isEnterSendEnabled(this.activity)) {
                this.activity.messageWrapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                this.activity.messageWrapper.setSingleLine(true);
                this.activity.messageWrapper.setOnEditorActionListener(new MessagesActivity$5$$Lambda$0(this));
            }
        }
    }

    @Override
    @TargetApi(16)
    public void afterTextChanged(Editable editable) {
        // Clearing the box brings the record button back in place of send.
        if (editable.length() == 0) {
            this.activity.SendRecordButton.setVisibility(View.VISIBLE);
            this.activity.SendButton.setVisibility(View.GONE);
        }
    }
}
