/*
 * Read-only holder of a connected flag; nothing in this class assigns it.
 */
package com.velvenia.Zolo.models;

public class NetworkModel {
    private boolean     connected;

    public final boolean getConnected() {
        return connected;
    }
}
