/*
 * Animator listener that acts only when an animation ends, making the activity's reveal frame
 * visible; start, repeat and cancel do nothing.
 */
package com.velvenia.Zolo.activities.messages;

import android.animation.Animator;
import android.view.View;

class MessagesActivity$1 implements Animator.AnimatorListener {
    final MessagesActivity activity;

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    MessagesActivity$1(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android's Animator also calls onAnimationEnd after a cancel, so the frame is shown then
        // too.
        this.activity.mFrameLayoutReveal.setVisibility(View.VISIBLE);
    }
}
