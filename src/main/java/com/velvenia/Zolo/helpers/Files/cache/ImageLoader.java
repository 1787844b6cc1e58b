package com.velvenia.Zolo.helpers.Files.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velvenia.Zolo.helpers.Files.FilesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Cached images. An image is stored under its name, an id and two tags, in memory and as a file in
 * the cache folder, so it outlives the memory cache.
 */
public class ImageLoader {

    private static String key(String name, int id, String type, String variant) {
        return type + id + variant + "_" + FilesManager.getFileName(name);
    }

    private static File cacheFile(Context context, String key) {
        File folder = new File(context.getCacheDir(), "images");
        folder.mkdirs();
        return new File(folder, key);
    }

    /**
     * The stored bitmap, from memory or else from its file; null when it was never stored.
     */
    public static Bitmap loadCachedBitmap(MemoryCache cache, String name, Context context, int id, String type, String variant) {
        if (name == null) {
            return null; // no picture: nothing stored
        }
        String key = key(name, id, type, variant);
        Bitmap bitmap = cache.get(key);
        File file = cacheFile(context, key);
        if (bitmap == null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    private static void store(MemoryCache cache, Bitmap bitmap, Context context, String key) {
        if (bitmap == null) {
            return;
        }
        cache.put(key, bitmap);
        try (OutputStream out = new FileOutputStream(cacheFile(context, key))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void cacheImageFromFile(MemoryCache cache, File file, String name, Context context, int id, String type, String variant) {
        store(cache, BitmapFactory.decodeFile(file.getPath()), context, key(name, id, type, variant));
    }

    /**
     * Fetches the url in the background and stores the image.
     */
    public static void cacheImageFromUrl(MemoryCache cache, String url, String name, Context context, int id, String type, String variant) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                store(cache, BitmapFactory.decodeStream(in), context, key(name, id, type, variant));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * A blurred copy (shrunk and stretched back), null for a null bitmap.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8), Math.max(1, bitmap.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    public static void displayBitmap(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }
}
