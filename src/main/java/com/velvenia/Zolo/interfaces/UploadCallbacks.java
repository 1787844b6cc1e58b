/*
 * Receives upload outcomes: an error with id and message, completion by message id, or an uploaded
 * message's model.
 */
package com.velvenia.Zolo.interfaces;

import com.velvenia.Zolo.models.messages.MessagesModel;

public interface UploadCallbacks {

    void onUploadError(int id, String message);
    void onUploadComplete(String messageId);
    void onMessageUploaded(String messageId, MessagesModel messagesModel);
}
