/*
 * Gesture listener for the message list that starts selection mode on a long press. It finds the
 * row under the touch point. If that row's message is valid and loaded and no action mode is open,
 * it starts an action mode with the activity as callback and selects the row. Single taps get the
 * default handling.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.models.messages.MessagesModel;

class MessagesActivity$RecyclerViewBenOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MessagesActivity activity;

    MessagesActivity$RecyclerViewBenOnGestureListener(MessagesActivity messagesActivity) {
        this.activity = messagesActivity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return super.onSingleTapConfirmed(motionEvent);
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        AppHelper.logDebug();
        try {
            // Any exception from here on, in the row lookup or getItem, is caught below and only
            // logged, and the long press then has no effect.
            View findChildViewUnder = this.activity.messagesList.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            int childAdapterPosition = this.activity.messagesList.getChildAdapterPosition(findChildViewUnder);
            MessagesModel messagesModel = this.activity.messagesAdapter.getItem(childAdapterPosition);
            if (messagesModel.isValid() && messagesModel.isLoaded()) {
                // With an action mode already open, a long press changes nothing and also skips
                // super.onLongPress.
                if (this.activity.actionMode != null) {
                    return;
                }
                this.activity.actionMode = this.activity.startActionMode(this.activity);
                this.activity.toggleSelection(childAdapterPosition);
            }
            super.onLongPress(motionEvent);
        } catch (Exception e) {
            new StringBuilder(" onLongPress ").append(e.getMessage());
            AppHelper.logDebug();
        }
    }
}
