/*
 * Realm transaction that appends an outgoing group message to the conversation whose groupID
 * matches, then hands the new message to the activity on the UI thread. One id from
 * RealmBackupRestore.getNextMessageId becomes both the message id and the conversation's last
 * message id, so the two always agree. The sender is the local user id read from
 * PreferenceManager. Status starts at 0 and download is marked done. The conversation's status,
 * unread counter and recipient id are reset before the conversation is written back with
 * copyToRealmOrUpdate.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.Files.backup.RealmBackupRestore;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.messages.MessagesModel;

import io.realm.Realm;
import io.realm.RealmList;

final class MessagesActivity$$Lambda$31 implements Realm.Transaction {
    private final MessagesActivity activity;
    private final int groupId;
    private final String duration;
    private final String fileSize;
    private final String videoThumbnailFile;
    private final String date;
    private final String phone;
    private final boolean isGroup;
    private final String message;
    private final String imageFile;
    private final String videoFile;
    private final String audioFile;
    private final String documentFile;

    MessagesActivity$$Lambda$31(MessagesActivity messagesActivity, int groupId, String date, String phone, boolean isGroup, String message, String imageFile, String videoFile, String audioFile, String documentFile, String duration, String fileSize, String videoThumbnailFile) {
        this.activity = messagesActivity;
        this.groupId = groupId;
        this.date = date;
        this.phone = phone;
        this.isGroup = isGroup;
        this.message = message;
        this.imageFile = imageFile;
        this.videoFile = videoFile;
        this.audioFile = audioFile;
        this.documentFile = documentFile;
        this.duration = duration;
        this.fileSize = fileSize;
        this.videoThumbnailFile = videoThumbnailFile;
    }

    @Override
    public final void execute(Realm realm) {
        MessagesActivity messagesActivity = this.activity;
        // The id is fetched once, before any write, so the message and the conversation's
        // lastMessageId share the same value.
        int lastId = RealmBackupRestore.getNextMessageId();
        // The conversation must already exist. findFirst yields null when no row has this groupID,
        // and the next line would then throw, so the transaction fails.
        ConversationsModel conversation = (ConversationsModel) realm.where(ConversationsModel.class).equalTo("groupID", Integer.valueOf(this.groupId)).findFirst();
        RealmList messages = conversation.getMessages();
        MessagesModel newMessage = new MessagesModel();
        newMessage.setId(lastId);
        newMessage.setDate(this.date);
        newMessage.setStatus(0);
        newMessage.setPhone(this.phone);
        // The activity serves as the Context for reading the stored user id, which makes the
        // sender the local user.
        newMessage.setSenderId(PreferenceManager.getUserId(messagesActivity));
        newMessage.setGroup(this.isGroup);
        newMessage.setMessage(this.message);
        newMessage.setGroupId(this.groupId);
        newMessage.setImageFile(this.imageFile);
        newMessage.setVideoFile(this.videoFile);
        newMessage.setAudioFile(this.audioFile);
        newMessage.setDocumentFile(this.documentFile);
        newMessage.setDuration(this.duration);
        newMessage.setFileSize(this.fileSize);
        newMessage.setVideoThumbnailFile(this.videoThumbnailFile);
        // set only when the message carries no files
        if (this.imageFile.equals("null") && this.videoFile.equals("null") && this.audioFile.equals("null") && this.documentFile.equals("null") && this.videoThumbnailFile.equals("null")) {
            // Example: a text-only message passes the text "null" in all five file fields, so
            // upload is marked done. A real path in even one field leaves it false. The fields are
            // compared as strings, not as null references.
            newMessage.setFileUpload(true);
        } else {
            newMessage.setFileUpload(false);
        }
        // Download is marked done for every message built here, with or without attachments.
        newMessage.setFileDownload(true);
        newMessage.setConversationId(conversation.getId());
        messages.add(newMessage);
        conversation.setLastMessage(this.message);
        conversation.setLastMessageId(lastId);
        conversation.setMessages(messages);
        conversation.setStatus(0);
        // The unread counter is stored as the string "0", not as a number.
        conversation.setUnreadMessageCounter("0");
        // The recipient id is set to 0 on the conversation while a group message is being
        // recorded.
        conversation.setRecipientId(0);
        realm.copyToRealmOrUpdate(conversation);
        // runOnUiThread keeps the addGroupMessage list update on the main thread, while the Realm
        // writes stay in this transaction.
        messagesActivity.runOnUiThread(() -> messagesActivity.addGroupMessage(newMessage));
    }
}
