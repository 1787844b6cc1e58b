package com.velvenia.Zolo.helpers.Files.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps in memory by key, the least recently used dropped first, up to an eighth of the heap.
 */
public class MemoryCache extends LruCache<String, Bitmap> {

    public MemoryCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }
}
