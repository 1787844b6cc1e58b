/*
 * Realm transaction that stores an outgoing one-to-one message in the conversation with the given
 * id and completes the socket payload for it. execute takes the next message id and builds a
 * MessagesModel from the captured fields. It appends the message to the conversation, updates the
 * conversation's last message id, text and date, flags it as created online and writes it back.
 * The row is then handed to the activity through runOnUiThread, and messageId and registered_id
 * are put into messageJson.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.backup.RealmBackupRestore;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.messages.MessagesModel;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

final class MessagesPopupActivity$$Lambda$20 implements Realm.Transaction {
   private final MessagesPopupActivity activity;
   private final int conversationId;
   private final String username;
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
   private final String phone;
   /**
    * execute writes into this same JSONObject, so any holder of the reference sees the added
    * messageId and registered_id.
    */
   private final JSONObject messageJson;
   private final String registeredId;

   MessagesPopupActivity$$Lambda$20(MessagesPopupActivity activity, int conversationId, String username, int recipientId, String date, boolean isGroup, int senderId, String message, String imageFile, String videoFile, String audioFile, String documentFile, String duration, String fileSize, String videoThumbnailFile, String phone, JSONObject messageJson, String registeredId) {
      this.activity = activity;
      this.conversationId = conversationId;
      this.username = username;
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
      this.phone = phone;
      this.messageJson = messageJson;
      this.registeredId = registeredId;
   }

   @Override
   public final void execute(Realm realm) {
      MessagesPopupActivity activity = this.activity;
      int conversationId = this.conversationId;
      String username = this.username;
      int recipientId = this.recipientId;
      String date = this.date;
      boolean isGroup = this.isGroup;
      int senderId = this.senderId;
      String message = this.message;
      String imageFile = this.imageFile;
      String videoFile = this.videoFile;
      String audioFile = this.audioFile;
      String documentFile = this.documentFile;
      String duration = this.duration;
      String fileSize = this.fileSize;
      String videoThumbnailFile = this.videoThumbnailFile;
      String phone = this.phone;
      JSONObject messageJson = this.messageJson;
      String registeredId = this.registeredId;

      try {
         // One id ties together the stored message, the conversation's lastMessageId and the
         // payload's messageId.
         int lastId = RealmBackupRestore.getNextMessageId();
         AppHelper.logError();
         // first() throws when no conversation has this id. The outer catch then logs it, so
         // nothing is stored, messageJson stays unchanged and emitMessage does not send it.
         ConversationsModel conversation = (ConversationsModel)realm.where(ConversationsModel.class).equalTo("id", Integer.valueOf(conversationId)).findAll().first();
         MessagesModel newMessage = new MessagesModel();
         newMessage.setId(lastId);
         newMessage.setUsername(username);
         newMessage.setRecipientId(recipientId);
         newMessage.setDate(date);
         newMessage.setStatus(0);
         newMessage.setGroup(isGroup);
         newMessage.setSenderId(senderId);
         // The captured conversationId is set directly, because the lookup above matched on that
         // same value.
         newMessage.setConversationId(conversationId);
         newMessage.setMessage(message);
         newMessage.setImageFile(imageFile);
         newMessage.setVideoFile(videoFile);
         newMessage.setAudioFile(audioFile);
         newMessage.setDocumentFile(documentFile);
         newMessage.setDuration(duration);
         newMessage.setFileSize(fileSize);
         newMessage.setVideoThumbnailFile(videoThumbnailFile);
         // A message without any attachment has nothing left to upload
         if (imageFile.equals("null") && videoFile.equals("null") && audioFile.equals("null") && documentFile.equals("null") && videoThumbnailFile.equals("null")) {
            // The literal string "null" marks a missing attachment. A text-only message with all
            // five fields "null" gets fileUpload true, and any real path, say in audioFile, makes
            // it false.
            newMessage.setFileUpload(true);
         } else {
            newMessage.setFileUpload(false);
         }

         newMessage.setFileDownload(true);
         // The sender phone comes from the captured value here, not from preferences.
         newMessage.setPhone(phone);
         conversation.getMessages().add(newMessage);
         conversation.setLastMessageId(lastId);
         conversation.setLastMessage(message);
         conversation.setMessageDate(date);
         conversation.setCreatedOnline(true);
         realm.copyToRealmOrUpdate(conversation);
         // The UI update is queued before the JSON is filled, so the row still appears if the put
         // calls below fail.
         activity.runOnUiThread(() -> activity.addMessage(newMessage));

         // A JSONException here is logged on its own. The stored message and the queued UI update
         // stay; only the payload may lack fields.
         try {
            messageJson.put("messageId", lastId);
            messageJson.put("registered_id", registeredId);
         } catch (JSONException jsonException) {
            AppHelper.logError();
         }
      } catch (Exception exception) {
         StringBuilder log = new StringBuilder("Exception  last id message  MessagesActivity ");
         log.append(exception.getMessage());
         AppHelper.logError();
      }

   }
}
