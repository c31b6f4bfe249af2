/*
 * Plain holder of paging counters and a listener list, with no behaviour.
 */
package com.duowan.mobile.media;

import java.util.ArrayList;

public final class PlaybackState {
    public int total;
    public int count;
    public int offset;
    public int limit;
    public int index;
    public ArrayList<ListenerInfo> listeners;
}
