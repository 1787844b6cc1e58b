/*
 * Callback contract for audio playback: play, stop, and seek carrying an int value.
 */
package com.velvenia.Zolo.interfaces;

public interface AudioCallbacks {
    public void onPlay();
    public void onStop();
    public void onSeek(int value);
}
