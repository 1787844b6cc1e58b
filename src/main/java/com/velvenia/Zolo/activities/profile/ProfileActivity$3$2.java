package com.velvenia.Zolo.activities.profile;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvenia.Zolo.helpers.AppHelper;

/**
 * Glide target of ProfileActivity$3 when the cache missed: the server's image once loaded (it
 * colours the bars), the letter placeholder until then or when the load fails.
 */
class ProfileActivity$3$2 extends DrawableImageViewTarget {
    final ProfileActivity$3 task;

    ProfileActivity$3$2(ProfileActivity$3 task, ImageView view) {
        super(view);
        this.task = task;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
        task.activity.setCoverBitmap(AppHelper.drawableToBitmap(resource, 500, 500));
    }
}
