/*
 * Adapts the shrink-and-stretch blur of ImageLoader to Picasso's transformation interface.
 */
package com.velvenia.Zolo.helpers.images;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;

/**
 * Picasso transformation that blurs the loaded image.
 */
public class BlurTransformationPicasso implements Transformation {
    private final Context context;

    public BlurTransformationPicasso(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurred = ImageLoader.blurBitmap(source, context);
        // Picasso expects the source to be recycled when the transformation returns a new bitmap.
        source.recycle();
        return blurred;
    }

    @Override
    public String key() {
        // Picasso adds this key to its cache key, and every instance gives the same one.
        return "blur";
    }
}
