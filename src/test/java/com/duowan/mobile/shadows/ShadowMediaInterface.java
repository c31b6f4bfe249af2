/*
 * Robolectric shadow that sends MediaInterface's native library lifecycle to MediaEngine.
 * InitMediaLibrary passes the real interface with the platform version and path bytes. The
 * foreground and background hooks both call setForeground, with true and false. Deinit forwards
 * directly.
 */
package com.duowan.mobile.shadows;

import com.duowan.mobile.mediaproxy.MediaInterface;
import com.media.engine.MediaEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Binds MediaInterface's natives to the media engine stand-in. */
@Implements(MediaInterface.class)
public class ShadowMediaInterface {
    @RealObject
    private MediaInterface real;

    @Implementation protected long InitMediaLibrary(int platformVersion, byte[] libPath, byte[] logFilePath) { return MediaEngine.initMediaLibrary(real, platformVersion, libPath, logFilePath); }
    @Implementation protected int HandleAppBecomeForeground() { return MediaEngine.setForeground(true); }
    @Implementation protected int HandleAppGotoBackground() { return MediaEngine.setForeground(false); }
    @Implementation protected int DeinitMediaLibrary() { return MediaEngine.deinitMediaLibrary(); }
}
