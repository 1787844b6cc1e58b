package com.velvenia.Zolo.animations;

import android.app.Activity;

/**
 * Screen transitions.
 */
public class AnimationsUtil {

    /**
     * Fades from the finishing screen to the next one.
     */
    public static void setTransitionAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
