package com.velvenia.Zolo.activities.profile;

import android.view.View;

/**
 * Forwards a view click to launchMediaActivity, ignoring which view was clicked.
 */
final class ProfileActivity$$Lambda$5 implements View.OnClickListener {
    private final ProfileActivity activity;

    ProfileActivity$$Lambda$5(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.launchMediaActivity();
    }
}
