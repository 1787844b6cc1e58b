/*
 * Animation listener that, when the animation ends, shows the search view and hides the toolbar;
 * start and repeat do nothing.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.View;
import android.view.animation.Animation;

class MessagesActivity$8 implements Animation.AnimationListener {
    final MessagesActivity activity;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    MessagesActivity$8(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The swap waits for the end so the toolbar stays in place while the animation plays.
        this.activity.searchView.setVisibility(View.VISIBLE);
        this.activity.toolbar.setVisibility(View.GONE);
    }
}
