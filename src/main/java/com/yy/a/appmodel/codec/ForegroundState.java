package com.yy.a.appmodel.codec;

/**
 * Tells whether the app is in the background.
 */
public abstract class ForegroundState {
    public abstract boolean isBackground();
}
