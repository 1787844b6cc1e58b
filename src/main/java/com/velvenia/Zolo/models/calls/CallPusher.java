/*
 * Bundles a peer id with optional call data, a label, remote SDP text, a WebRTC MediaStream or an
 * int stream type, with one constructor per combination. Fields a constructor leaves out keep
 * their defaults, so getLabel and getStream can return null.
 */
package com.velvenia.Zolo.models.calls;

import org.webrtc.MediaStream;

public class CallPusher {
    private String  label;
    private String  name;
    private String  remoteSdp;
    private MediaStream     stream;
    private int             streamType;

    public CallPusher(final String peerId, final String label) {
        this.name = peerId;
        this.label = label;
        this.remoteSdp = null;
    }
    public CallPusher(final String peerId, final String sdp, final byte direction) {
        this.name = peerId;
        this.remoteSdp = sdp;
    }
    public CallPusher(final String peerId, final MediaStream mediaStream) {
        this.name = peerId;
        this.stream  = mediaStream;
    }
    /**
     * Sets only the stream type; getStream still returns null for this instance.
     */
    public CallPusher(final String peerId,
    final int  type) {
        this.name = peerId;
        this.streamType = type;
    }
    public CallPusher(final String peerId,
    final int type, final MediaStream stream) {
        this.name = peerId;
        this.streamType = type;
        this.stream = stream;
    }
    public CallPusher(final String peerId) {
        this.name = peerId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getLabel() {
        return this.label;
    }

    public final MediaStream getStream() {
        return this.stream;
    }

    /**
     * Returns the same name field as getName, since every constructor stores the peer id there.
     */
    public final String getPeerId() {
        return this.name;
    }
}
