/*
 * Click listener that opens an image preview. Each click passes the bound activity, the fixed
 * "PROFILE_IMAGE_FROM_SERVER" label and the imageUrl string to AppHelper.showImagePreview. The
 * string is fixed at construction, so a different image needs a new listener.
 */
package com.velvenia.Zolo.activities.profile;

import android.view.View;

import com.velvenia.Zolo.helpers.AppHelper;

final class ProfileActivity$$Lambda$11 implements View.OnClickListener {
    private final ProfileActivity activity;

    private final String imageUrl;

    @Override
    public final void onClick(View view) {
        AppHelper.showImagePreview(activity, "PROFILE_IMAGE_FROM_SERVER", imageUrl);
    }

    ProfileActivity$$Lambda$11(ProfileActivity profileActivity, String imageUrl) {
        this.activity = profileActivity;
        this.imageUrl = imageUrl;
    }
}
