/*
 * Gesture listener for the messages list that opens selection mode on a long press. It maps the
 * touch point to the child view and its adapter position. For a message not marked deleted, it
 * starts an ActionMode with the activity as callback and selects that item.
 */
package com.velvenia.Zolo.activities.messages;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velvenia.Zolo.helpers.AppHelper;

class MessagesPopupActivity$RecyclerViewBenOnGestureListener extends GestureDetector.SimpleOnGestureListener {
   final MessagesPopupActivity activity;

   MessagesPopupActivity$RecyclerViewBenOnGestureListener(MessagesPopupActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onSingleTapConfirmed(MotionEvent event) {
      return super.onSingleTapConfirmed(event);
   }

   @Override
   public void onLongPress(MotionEvent event) {
      try {
         View view = this.activity.messagesList.findChildViewUnder(event.getX(), event.getY());
         int position = this.activity.messagesList.getChildAdapterPosition(view);
         if (!this.activity.adapter.getItem(position).isDeleted()) {
            // If an action mode is already open, the press does nothing and the super call is
            // skipped too.
            if (this.activity.actionMode != null) {
               return;
            }

            this.activity.actionMode = this.activity.startActionMode(this.activity);
            this.activity.toggleSelection(position);
         }

         super.onLongPress(event);
      } catch (Exception exception) {
         // Any failure in the lookup is logged and the press is dropped.
         StringBuilder log = new StringBuilder(" onLongPress ");
         log.append(exception.getMessage());
         AppHelper.logError();
      }

   }
}
