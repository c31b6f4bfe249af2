package com.duowan.mobile.media;

/**
 * Statistics of one media server connection, as listed in PlaybackState.listeners.
 */
public final class ListenerInfo {
    public int ip;
    public int port;
    public boolean connected;
    public int connectionId;
    public int rttMS;
    public int rttRS;
    public int bytesRead;
    public int extraBytesRead;
    public int bytesWritten;
    public int extraBytesWritten;
}
