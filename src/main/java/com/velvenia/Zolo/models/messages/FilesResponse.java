/*
 * Read-only reply holding a success flag, a URL, a file name and a video thumbnail. With no
 * setters, an instance created with new keeps false and null until reflection, such as a JSON
 * deserializer, fills it.
 */
package com.velvenia.Zolo.models.messages;

public class FilesResponse {

    private boolean success;
    private String url;
    private String fileName;
    private String videoThumbnail;

    public final String getFileName() {
        return fileName;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final String getUrl() {
        return url;
    }

    public final String getVideoThumbnail() {
        return videoThumbnail;
    }
}
