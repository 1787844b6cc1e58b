package com.velvenia.Zolo.activities.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvenia.Zolo.helpers.AppHelper;

/**
 * Glide target of ProfileActivity$3 when the cache held the cover: the server's image once loaded,
 * the cached bitmap (non-null) until then or when the load fails.
 */
class ProfileActivity$3$1 extends DrawableImageViewTarget {
    final ProfileActivity$3 task;
    final Bitmap bitmap;

    ProfileActivity$3$1(ProfileActivity$3 task, ImageView view, Bitmap bitmap) {
        super(view);
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        task.activity.setCoverBitmap(AppHelper.drawableToBitmap(resource, 500, 500));
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        task.activity.setCoverBitmap(bitmap);
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        task.activity.setCoverBitmap(bitmap);
    }
}
