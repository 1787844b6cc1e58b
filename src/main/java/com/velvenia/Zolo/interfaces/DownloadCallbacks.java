/*
 * Receives download outcomes: an error with id and message, a finished file path, or a downloaded
 * message's model.
 */
package com.velvenia.Zolo.interfaces;

import com.velvenia.Zolo.models.messages.MessagesModel;

public interface DownloadCallbacks {

    void        onError(int id, String message);
    void        onDownloadComplete(String filePath);
    void onMessageDownloaded(String messageId, MessagesModel messagesModel);
}
