// Stand-in for WebRTC's MediaStream: only the type is used (calls carry it; no media flows on this machine).
package org.webrtc;

public class MediaStream {
}
