/*
 * Dialog button listener that calls the bound ProfileActivity's onReportConfirmed when pressed.
 * The dialog and the button index it receives are ignored.
 */
package com.velvenia.Zolo.activities.profile;

import android.content.DialogInterface;

final class ProfileActivity$$Lambda$19 implements DialogInterface.OnClickListener {
    private final ProfileActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onReportConfirmed();
    }

    ProfileActivity$$Lambda$19(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
}
