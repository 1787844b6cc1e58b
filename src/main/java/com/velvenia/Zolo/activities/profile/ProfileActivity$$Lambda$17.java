/*
 * Dialog button listener that calls the bound ProfileActivity's onUnblockConfirmed when pressed.
 * The dialog and the button index it receives are ignored.
 */
package com.velvenia.Zolo.activities.profile;

import android.content.DialogInterface;

final class ProfileActivity$$Lambda$17 implements DialogInterface.OnClickListener {
    private final ProfileActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onUnblockConfirmed();
    }

    ProfileActivity$$Lambda$17(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
}
