package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.helpers.UtilsTime;

 /**
  * Updates the audio position label and progress bar while the adapter's shared media player is
  * playing, and reposts itself on the adapter's handler every 100 ms. When playback stops or
  * pauses, the chain ends, so playback code must post this runnable again to resume updates.
  */
 class MessagesAdapter$MessagesViewHolder$20 implements Runnable {
    final MessagesAdapter$MessagesViewHolder holder;

    MessagesAdapter$MessagesViewHolder$20(MessagesAdapter$MessagesViewHolder holder) {
        this.holder=holder;
    }

    @Override
    public void run() {
        try {
            if (this.holder.adapter.mediaPlayer.isPlaying()) {
                long totalDuration = this.holder.adapter.mediaPlayer.getDuration();
                long currentPosition = this.holder.adapter.mediaPlayer.getCurrentPosition();
                this.holder.audioCurrentDurationAudio.setText(UtilsTime.formatDuration(currentPosition));
                this.holder.audioProgressView.setProgress(UtilsTime.getProgressPercentage(currentPosition, totalDuration));
                this.holder.adapter.handler.postDelayed(this, 100);
            }
        } catch (Exception e) {
            // A player in an unusable state, such as one already released, throws here. The error
            // is only logged, and the runnable does not repost, which ends the updates.
            StringBuilder stringBuilder = new StringBuilder("Exception mUpdateTimeTask ");
            stringBuilder.append(e.getMessage());
            AppHelper.log();
        }
    }
}
