/*
 * Click listener that opens an image preview. Each click passes the bound activity, the fixed
 * "PROFILE_IMAGE" label and the imagePath string captured at construction to
 * AppHelper.showImagePreview.
 */
package com.velvenia.Zolo.activities.profile;

import android.view.View;

import com.velvenia.Zolo.helpers.AppHelper;

final class ProfileActivity$$Lambda$10 implements View.OnClickListener {
    private final ProfileActivity activity;

    private final String imagePath;

    @Override
    public final void onClick(View view) {
        AppHelper.showImagePreview(activity, "PROFILE_IMAGE", imagePath);
    }

    ProfileActivity$$Lambda$10(ProfileActivity profileActivity, String imagePath) {
        this.activity = profileActivity;
        this.imagePath = imagePath;
    }
}
