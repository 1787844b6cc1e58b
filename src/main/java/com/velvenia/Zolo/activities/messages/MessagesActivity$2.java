/*
 * Animator listener that acts only when an animation ends, hiding the activity's reveal frame;
 * start, repeat and cancel do nothing.
 */
package com.velvenia.Zolo.activities.messages;

import android.animation.Animator;
import android.view.View;

class MessagesActivity$2 implements Animator.AnimatorListener {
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

    MessagesActivity$2(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Android's Animator also calls onAnimationEnd after a cancel, so the frame is hidden then
        // too.
        this.activity.mFrameLayoutReveal.setVisibility(View.GONE);
    }
}
