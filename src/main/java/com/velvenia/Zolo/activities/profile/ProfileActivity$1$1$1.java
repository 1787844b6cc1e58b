/*
 * Glide target for the profile cover that, in every state, also sets UserCover and re-tints the
 * toolbar through Palette. While the download runs, or after it fails, it shows the placeholder
 * built by ProfileActivity$1$1. On success it shows the downloaded image as a 500 by 500 bitmap,
 * posts an EventBus notice and asks ImageLoader to cache the remote file. All activity state is
 * reached through owner.owner.activity.
 */
package com.velvenia.Zolo.activities.profile;

import com.velvenia.Zolo.app.EndPoints;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.Files.cache.ImageLoader;
import com.velvenia.Zolo.models.users.Pusher;

import org.greenrobot.eventbus.EventBus;

class ProfileActivity$1$1$1 extends DrawableImageViewTarget {
    final ProfileActivity$1$1 owner;
    /**
     * Bitmap from the second cache lookup, or null. When it is non-null, placeholderDrawable wraps
     * this same bitmap.
     */
    final Bitmap placeholderBitmap;
    /**
     * Either a BitmapDrawable of placeholderBitmap or the text drawable built from fallbackName;
     * it is used only when placeholderBitmap is null.
     */
    final Drawable placeholderDrawable;

    ProfileActivity$1$1$1(ProfileActivity$1$1 this$2, ImageView view, Bitmap bitmap, Drawable drawable) {
        super(view);
        this.owner = this$2;
        this.placeholderBitmap = bitmap;
        this.placeholderDrawable = drawable;
    }

    @Override
    public final void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
        super.onResourceReady(drawable, transition);
        // The drawable is redrawn as a 500 by 500 bitmap, the same size ProfileActivity$1$1 asks
        // Glide for, because Palette and setImageBitmap both need a bitmap.
        Bitmap bitmap = AppHelper.drawableToBitmap(drawable, 500, 500);
        // Posted before UserCover changes; subscribers receive a Pusher labelled
        // "groupImageUpdated" carrying the activity's profileId.
        EventBus.getDefault().post(new Pusher("groupImageUpdated", this.owner.owner.activity.profileId));
        // This replaces the drawable that super.onResourceReady just put into the same view with
        // the converted bitmap.
        this.owner.owner.activity.UserCover.setImageBitmap(bitmap);
        Palette.from(bitmap).maximumColorCount(this.owner.owner.activity.maxColorCount).generate(new ProfileActivity$1$1$1$$Lambda$0(this));
        // Caches the same URL Glide just loaded, with the "gp" and "fp" strings that
        // ProfileActivity$1 passes to its first cache lookup.
        ImageLoader.cacheImageFromUrl(this.owner.owner.activity.memoryCache, EndPoints.BASE_URL + "image/profile/" + this.owner.owner.imageName, this.owner.owner.imageName, this.owner.owner.activity, this.owner.owner.imageId, "gp", "fp");
    }

    @Override
    public final void onLoadFailed(@Nullable Drawable drawable) {
        super.onLoadFailed(drawable);
        // With a placeholder bitmap, it is shown and used for the tint, so the toolbar is coloured
        // even when the download fails. Otherwise only the drawable is shown and the toolbar
        // colour is left unchanged.
        if (this.placeholderBitmap != null) {
            this.owner.owner.activity.UserCover.setImageBitmap(this.placeholderBitmap);
            Palette.from(this.placeholderBitmap).maximumColorCount(this.owner.owner.activity.maxColorCount).generate(new ProfileActivity$1$1$1$$Lambda$1(this));
            return;
        }
        this.owner.owner.activity.UserCover.setImageDrawable(this.placeholderDrawable);
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
        // Same rule as onLoadFailed, applied when Glide starts the request, so the placeholder and
        // its tint appear before the download finishes.
        if (this.placeholderBitmap != null) {
            this.owner.owner.activity.UserCover.setImageBitmap(this.placeholderBitmap);
            Palette.from(this.placeholderBitmap).maximumColorCount(this.owner.owner.activity.maxColorCount).generate(new ProfileActivity$1$1$1$$Lambda$2(this));
            return;
        }
        this.owner.owner.activity.UserCover.setImageDrawable(this.placeholderDrawable);
    }
}
