/*
 * Click listener that shows a BottomSheetEditGroupImage through the bound activity's support
 * fragment manager.
 */
package com.velvenia.Zolo.activities.profile;

import android.view.View;

import com.velvenia.Zolo.fragments.bottomSheets.BottomSheetEditGroupImage;

final class ProfileActivity$$Lambda$7 implements View.OnClickListener {
    private final ProfileActivity activity;

    ProfileActivity$$Lambda$7(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View view) {
        // Each click builds a new sheet instance, so no sheet state carries over from an earlier
        // click.
        BottomSheetEditGroupImage bottomSheetEditGroupImage = new BottomSheetEditGroupImage();
        bottomSheetEditGroupImage.show(this.activity.getSupportFragmentManager(), bottomSheetEditGroupImage.getTag());
    }
}
