/*
 * Realm transaction that appends an outgoing one-to-one message to the conversation with the given
 * id and updates that conversation's last-message id, text and date. It then shows the message
 * through the activity on the UI thread, and finally writes the new message id and the registered
 * id into the JSON object it was given. Unlike the group variant, the sender, recipient and
 * username come from the caller, and the conversation is flagged as created online. All the work
 * sits in one try block, so any exception, including a missing conversation, is only logged and
 * execute returns normally.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.backup.RealmBackupRestore;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.messages.MessagesModel;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

final class MessagesActivity$$Lambda$37 implements Realm.Transaction {
    private final MessagesActivity activity;
    private final int conversationId;
    private final String phone;
    private final int recipientId;
    private final String date;
    private final boolean isGroup;
    private final int senderId;
    private final String message;
    private final String imageFile;
    private final String videoFile;
    private final String audioFile;
    private final String documentFile;
    private final String duration;
    private final String fileSize;
    private final String videoThumbnailFile;
    private final String username;
    /**
     * The caller's JSON object is mutated in place rather than replaced, so the caller sees the
     * added keys through its own reference.
     */
    private final JSONObject messageJson;
    private final String registeredId;

    MessagesActivity$$Lambda$37(MessagesActivity messagesActivity, int conversationId, String phone, int recipientId, String date, boolean isGroup, int senderId, String message, String imageFile, String videoFile, String audioFile, String documentFile, String duration, String fileSize, String videoThumbnailFile, String username, JSONObject messageJson, String registeredId) {
        this.activity = messagesActivity;
        this.conversationId = conversationId;
        this.phone = phone;
        this.recipientId = recipientId;
        this.date = date;
        this.isGroup = isGroup;
        this.senderId = senderId;
        this.message = message;
        this.imageFile = imageFile;
        this.videoFile = videoFile;
        this.audioFile = audioFile;
        this.documentFile = documentFile;
        this.duration = duration;
        this.fileSize = fileSize;
        this.videoThumbnailFile = videoThumbnailFile;
        this.username = username;
        this.messageJson = messageJson;
        this.registeredId = registeredId;
    }

    @Override
    public final void execute(Realm realm) {
        MessagesActivity messagesActivity = this.activity;
        try {
            // The id is taken first so that the message, the conversation's lastMessageId and the
            // JSON messageId all carry the same number.
            int lastId = RealmBackupRestore.getNextMessageId();
            AppHelper.logCat();
            // findAll().first() throws on an empty result, so an unknown conversation id ends in
            // the outer catch before anything is added.
            ConversationsModel conversation = (ConversationsModel) realm.where(ConversationsModel.class).equalTo("id", Integer.valueOf(this.conversationId)).findAll().first();
            MessagesModel newMessage = new MessagesModel();
            newMessage.setId(lastId);
            newMessage.setPhone(this.phone);
            newMessage.setRecipientId(this.recipientId);
            newMessage.setDate(this.date);
            newMessage.setStatus(0);
            newMessage.setGroup(this.isGroup);
            newMessage.setSenderId(this.senderId);
            newMessage.setConversationId(this.conversationId);
            newMessage.setMessage(this.message);
            newMessage.setImageFile(this.imageFile);
            newMessage.setVideoFile(this.videoFile);
            newMessage.setAudioFile(this.audioFile);
            newMessage.setDocumentFile(this.documentFile);
            newMessage.setDuration(this.duration);
            newMessage.setFileSize(this.fileSize);
            newMessage.setVideoThumbnailFile(this.videoThumbnailFile);
            // set only when the message carries no files
            if (this.imageFile.equals("null") && this.videoFile.equals("null") && this.audioFile.equals("null") && this.documentFile.equals("null") && this.videoThumbnailFile.equals("null")) {
                // Example: text-only messages pass the text "null" in all five file fields, so
                // upload is marked done. Any real path leaves it false. The comparison is on
                // strings, so a null reference in any of these fields would throw into the outer
                // catch.
                newMessage.setFileUpload(true);
            } else {
                newMessage.setFileUpload(false);
            }
            // Download is marked done for every message built here, whatever attachments it
            // carries.
            newMessage.setFileDownload(true);
            newMessage.setUsername(this.username);
            // The message is appended directly to the conversation's own message list, and unlike
            // the group path, setMessages is not called.
            conversation.getMessages().add(newMessage);
            conversation.setLastMessageId(lastId);
            conversation.setLastMessage(this.message);
            conversation.setMessageDate(this.date);
            // setCreatedOnline(true) is applied on every send, not only on the first message in
            // the conversation.
            conversation.setCreatedOnline(true);
            realm.copyToRealmOrUpdate(conversation);
            // The list update runs on the main thread via runOnUiThread. The JSON changes below
            // come after this call.
            messagesActivity.runOnUiThread(() -> messagesActivity.addMessage(newMessage));
            try {
                // These keys are added only when every step above succeeded, because an earlier
                // exception skips straight to the outer catch.
                this.messageJson.put("messageId", lastId);
                this.messageJson.put("registered_id", this.registeredId);
            } catch (JSONException jsonException) {
                AppHelper.logCat();
            }
        } catch (Exception exception) {
            new StringBuilder("Exception  last id message  MessagesActivity ").append(exception.getMessage());
            AppHelper.logCat();
        }
    }
}
