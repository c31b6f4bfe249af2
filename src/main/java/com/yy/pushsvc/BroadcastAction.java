package com.yy.pushsvc;

/**
 * An observer of what the push service broadcasts to this app; the element type of
 * {@link PushObservers}' list.
 */
public interface BroadcastAction {
}
