/*
 * Realm transaction that appends an outgoing group message to the conversation found by groupID
 * and then shows it in the activity. The constructor captures every message field. execute builds
 * a MessagesModel with the next id from RealmBackupRestore, the sender phone and id from
 * PreferenceManager and status 0. It adds the message to the conversation's list, updates the
 * conversation's last-message fields and writes it back with copyToRealmOrUpdate. The new row
 * reaches the activity's list through runOnUiThread.
 */
package com.velvenia.Zolo.activities.messages;

import com.velvenia.Zolo.helpers.Files.backup.RealmBackupRestore;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.models.messages.ConversationsModel;
import com.velvenia.Zolo.models.messages.MessagesModel;

import io.realm.Realm;
import io.realm.RealmList;

final class MessagesPopupActivity$$Lambda$14 implements Realm.Transaction {
   private final MessagesPopupActivity activity;
   private final int groupId;
   private final String date;
   private final String username;
   private final boolean isGroup;
   private final String message;
   private final String imageFile;
   private final String videoFile;
   private final String audioFile;
   private final String documentFile;
   private final String duration;
   private final String fileSize;
   private final String videoThumbnailFile;

   MessagesPopupActivity$$Lambda$14(MessagesPopupActivity activity, int groupId, String date, String username, boolean isGroup, String message, String imageFile, String videoFile, String audioFile, String documentFile, String duration, String fileSize, String videoThumbnailFile) {
      this.activity = activity;
      this.groupId = groupId;
      this.date = date;
      this.username = username;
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
      MessagesPopupActivity activity = this.activity;
      int groupId = this.groupId;
      String date = this.date;
      String username = this.username;
      boolean isGroup = this.isGroup;
      String message = this.message;
      String imageFile = this.imageFile;
      String videoFile = this.videoFile;
      String audioFile = this.audioFile;
      String documentFile = this.documentFile;
      String duration = this.duration;
      String fileSize = this.fileSize;
      String videoThumbnailFile = this.videoThumbnailFile;
      // The id is taken before the lookup and reused as the conversation's lastMessageId, so the
      // newest message and the conversation's pointer to it share one id.
      int lastId = RealmBackupRestore.getNextMessageId();
      // Matches on the groupID field, not on the conversation's own id; that own id is copied into
      // the message further down.
      ConversationsModel conversation = (ConversationsModel)realm.where(ConversationsModel.class).equalTo("groupID", Integer.valueOf(groupId)).findFirst();
      RealmList messages = conversation.getMessages();
      MessagesModel newMessage = new MessagesModel();
      newMessage.setId(lastId);
      newMessage.setDate(date);
      newMessage.setStatus(0);
      newMessage.setUsername(username);
      newMessage.setPhone(PreferenceManager.getPhone(activity));
      newMessage.setSenderId(PreferenceManager.getUserId(activity));
      newMessage.setGroup(isGroup);
      newMessage.setMessage(message);
      newMessage.setGroupId(groupId);
      newMessage.setImageFile(imageFile);
      newMessage.setVideoFile(videoFile);
      newMessage.setAudioFile(audioFile);
      newMessage.setDocumentFile(documentFile);
      newMessage.setDuration(duration);
      newMessage.setFileSize(fileSize);
      newMessage.setVideoThumbnailFile(videoThumbnailFile);
      // A message without any attachment has nothing left to upload
      if (imageFile.equals("null") && videoFile.equals("null") && audioFile.equals("null") && documentFile.equals("null") && videoThumbnailFile.equals("null")) {
         // The literal string "null", not a Java null, marks a missing attachment. A text-only
         // message with all five fields "null" gets fileUpload true, while one carrying an
         // imageFile path gets false.
         newMessage.setFileUpload(true);
      } else {
         newMessage.setFileUpload(false);
      }

      // Download is flagged done whatever the attachments are, unlike the upload flag above.
      newMessage.setFileDownload(true);
      newMessage.setConversationId(conversation.getId());
      messages.add(newMessage);
      conversation.setLastMessage(message);
      conversation.setLastMessageId(lastId);
      // The list was changed in place above, so this stores that same list back.
      conversation.setMessages(messages);
      conversation.setStatus(0);
      // Each group send resets the unread counter to the string "0" and recipientId to 0.
      conversation.setUnreadMessageCounter("0");
      conversation.setRecipientId(0);
      realm.copyToRealmOrUpdate(conversation);
      // addGroupMessage is deferred to the UI thread with the newMessage built above.
      activity.runOnUiThread(() -> activity.addGroupMessage(newMessage));
   }
}
