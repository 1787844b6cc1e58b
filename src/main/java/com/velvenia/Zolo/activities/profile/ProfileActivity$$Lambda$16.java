/*
 * Dialog button listener that calls the bound ProfileActivity's onBlockConfirmed when pressed. The
 * dialog and the button index it receives are ignored.
 */
package com.velvenia.Zolo.activities.profile;

import android.content.DialogInterface;

final class ProfileActivity$$Lambda$16 implements DialogInterface.OnClickListener {
    private final ProfileActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onBlockConfirmed();
    }

    ProfileActivity$$Lambda$16(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
}
