package com.velvenia.Zolo.helpers.Files;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's files. Media known by their server name (downloads, uploaded files, thumbnails) live
 * in one folder under that name; images this user sent live in a folder of their own.
 */
public class FilesManager {

    private static File getFolder(Context context, String kind) {
        File folder = new File(context.getFilesDir(), kind);
        folder.mkdirs();
        return folder;
    }

    /**
     * The last segment of a path or url.
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The local file of a media known by its server name (or url).
     */
    public static File getFile(Context context, String name) {
        return new File(getFolder(context, "media"), getFileName(name));
    }

    public static boolean fileExists(Context context, String name) {
        return getFile(context, name).exists();
    }

    public static File getSentImageFile(Context context, String name) {
        return new File(getFolder(context, "SENT_IMAGE"), getFileName(name));
    }

    public static boolean sentImageExists(Context context, String name) {
        return getSentImageFile(context, name).exists();
    }

    /**
     * Saves a bitmap as a JPEG: kind "SENT_IMAGE" among the sent images, any other kind among the
     * media.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String name, String kind) {
        File file = kind.equals("SENT_IMAGE") ? getSentImageFile(context, name) : getFile(context, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * The file path behind a picked content or file uri, null when the provider has none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
