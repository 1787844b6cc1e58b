/*
 * Bridges audio playback callbacks to a message row. Each seek update goes to the row's seek bar,
 * and reaching the end is reported to the adapter. Play and stop both refresh the shared audio
 * state through AppHelper, and stop also resets the row's player.
 */
package com.velvenia.Zolo.adapters.recyclerView.messages;

import com.velvenia.Zolo.helpers.AppHelper;
import com.velvenia.Zolo.interfaces.AudioCallbacks;

class MessagesAdapter$MessagesViewHolder$3 implements AudioCallbacks {

    final MessagesAdapter$MessagesViewHolder holder;

	final MessagesAdapter adapter;

    MessagesAdapter$MessagesViewHolder$3(MessagesAdapter$MessagesViewHolder messagesviewholder, MessagesAdapter messagesadapter1) {
        holder = messagesviewholder;
		adapter = messagesadapter1;
    }

    @Override
    public final void onSeek(int i) {
        // The value is applied to the seek bar as is, so it lines up only if the bar's maximum is
        // 100.
        holder.audioSeekBar.setProgress(i);
        // progress is a percentage, 100 means playback reached the end
        if (i == 100) {
            holder.adapter.onCompleted();
        }
    }

    @Override
    public final void onPlay() {
        AppHelper.refreshAudioState();
    }

    @Override
    public final void onStop() {
        // The shared state is refreshed before the holder's player is reset.
        AppHelper.refreshAudioState();
        holder.resetAudioPlayer();
    }
}
