package com.velvenia.Zolo.helpers.Files;

import android.content.Context;

import com.velvenia.Zolo.models.messages.MessagesModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a downloaded message file to the media folder under its name, reporting the progress.
 */
public class DownloadFilesHelper {

    /**
     * Progress and result of one file transfer of a message.
     */
    public interface Listener {
        void onProgress(int percent);

        void onCompleted(String id, MessagesModel messagesModel);

        void onFailed(String id);
    }

    private final ResponseBody body;
    private final String fileName;
    private final Listener listener;

    /**
     * The message id is the one the caller reports with; the helper only writes the file.
     */
    public DownloadFilesHelper(ResponseBody body, String fileName, String messageId, Listener listener) {
        this.body = body;
        this.fileName = fileName;
        this.listener = listener;
    }

    /**
     * True once the whole body is on disk; a failed write leaves no file behind.
     */
    public boolean saveToDisk(Context context) {
        File file = FilesManager.getFile(context, fileName);
        long total = body.contentLength();
        long written = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (total > 0) {
                    listener.onProgress((int) (written * 100 / total));
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }
}
