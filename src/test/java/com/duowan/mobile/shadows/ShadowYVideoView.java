/*
 * Robolectric shadow for YVideoView. Because it extends ShadowSurfaceView, the view keeps
 * Robolectric's surface-view behaviour, such as the fake surface holder. CreateView hands the real
 * view, its size and isRgb to MediaEngine and returns the ctx that every later native receives.
 * Linking, surface state and picture reads go to the engine. Geometry and surface changes are
 * dropped.
 */
package com.duowan.mobile.shadows;

import com.duowan.mobile.mediaproxy.YVideoView;
import com.media.engine.MediaEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/** Binds YVideoView's natives to the media engine stand-in. */
@Implements(YVideoView.class)
public class ShadowYVideoView extends ShadowSurfaceView {
    @RealObject
    private YVideoView real;

    @Implementation protected long CreateView(int width, int height, boolean isRgb) { return MediaEngine.createView(real, width, height, isRgb); }
    @Implementation protected void ReleaseView(long ctx) { MediaEngine.releaseView(ctx); }
    /**
     * Scale mode, rotation angle and clear colour all become setViewOption(ctx); their values are
     * ignored, and each returns whatever the engine reports for ctx.
     */
    @Implementation protected boolean SetScaleMode(long ctx, int mode) { return MediaEngine.setViewOption(ctx); }
    @Implementation protected boolean SetRotageAngle(long ctx, int angle) { return MediaEngine.setViewOption(ctx); }
    @Implementation protected boolean SetClearColor(long ctx, byte r, byte g, byte b) { return MediaEngine.setViewOption(ctx); }
    @Implementation protected int LinkToVideoStream(long ctx, long connId, long stream) { return MediaEngine.linkView(ctx, connId, stream); }
    @Implementation protected int UnlinkFromVideoStream(long ctx, long connId, long stream) { return MediaEngine.unlinkView(ctx, connId, stream); }
    @Implementation protected boolean IsLinkToVideoStream(long ctx, long connId, long stream) { return MediaEngine.isViewLinked(ctx, connId, stream); }
    /**
     * ChangeSurface and ChangeFrame do nothing, so surface and frame-geometry changes never reach
     * the engine.
     */
    @Implementation protected void ChangeSurface(long ctx, Object surface) { }
    @Implementation protected void ChangeFrame(long ctx, int left, int top, int width, int height) { }
    @Implementation protected void SetSurfaceState(long ctx, int state) { MediaEngine.setSurfaceState(ctx, state); }
    /**
     * Returns the engine's current picture bytes for ctx, or whatever the engine reports when no
     * frame has been shown.
     */
    @Implementation protected byte[] GetCurrentPictureData(long ctx) { return MediaEngine.currentPicture(ctx); }
}
