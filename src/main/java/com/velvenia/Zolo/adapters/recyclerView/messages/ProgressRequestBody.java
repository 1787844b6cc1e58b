/*
 * Streams a file into an OkHttp request in 8192-byte chunks and reports the integer percent sent.
 * Each new value is posted to the listener through a main-looper Handler, so the listener can
 * update views.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import android.os.Handler;
import android.os.Looper;

import com.velvenia.Zolo.helpers.Files.DownloadFilesHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The bytes of a file being uploaded; the percent sent goes to the listener on the main thread.
 */
class ProgressRequestBody extends RequestBody {
    private final File file;
    private final String mimeType;
    private final DownloadFilesHelper.Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    ProgressRequestBody(File file, String mimeType, DownloadFilesHelper.Listener listener) {
        this.file = file;
        this.mimeType = mimeType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mimeType);
    }

    @Override
    public long contentLength() {
        // The declared length is the file size, and writeTo sends the whole file.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long sent = 0;
        int reported = -1;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                sent += read;
                // Integer percent of the bytes written, with total floored at 1 so an empty file
                // cannot divide by zero; for 20000 bytes the chunks give 40, 81, then 100.
                int percent = (int) (sent * 100 / Math.max(1, total));
                // Only changed values are posted, so the listener gets at most one call per
                // percent.
                if (percent != reported) {
                    reported = percent;
                    handler.post(() -> listener.onProgress(percent));
                }
            }
        }
    }
}
