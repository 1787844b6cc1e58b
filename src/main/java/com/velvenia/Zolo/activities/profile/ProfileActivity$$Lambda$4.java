/*
 * Click listener bound to one ProfileActivity; every click calls its onVideoCallClick, and the
 * clicked view is ignored.
 */
package com.velvenia.Zolo.activities.profile;

import android.view.View;

final class ProfileActivity$$Lambda$4 implements View.OnClickListener {
    private final ProfileActivity activity;

    ProfileActivity$$Lambda$4(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onVideoCallClick();
    }
}
