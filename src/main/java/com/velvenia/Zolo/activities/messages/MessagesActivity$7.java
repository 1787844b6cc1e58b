/*
 * Animation listener that, when the animation ends, hides the search view and shows the toolbar
 * again; start and repeat do nothing.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.View;
import android.view.animation.Animation;

class MessagesActivity$7 implements Animation.AnimationListener {
    final MessagesActivity activity;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    MessagesActivity$7(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The swap waits for the end so the search view stays visible while it animates out.
        this.activity.searchView.setVisibility(View.GONE);
        this.activity.toolbar.setVisibility(View.VISIBLE);
    }
}
