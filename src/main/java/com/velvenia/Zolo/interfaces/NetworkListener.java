package com.velvenia.Zolo.interfaces;

/**
 * Both flags arrive in one call, so a listener gets connectivity and the server's state together.
 */
public interface NetworkListener {
    void onNetworkChanged(boolean connected, boolean serverAvailable);
}
