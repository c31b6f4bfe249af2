/*
 * Robolectric shadow that sends RenderFrameBuffer's natives to MediaEngine.
 * createRenderFrameBufferContext hands over the real buffer and isRgb, and returns the ctx that
 * release, link, unlink and renderFrame receive.
 */
package com.duowan.mobile.shadows;

import com.duowan.mobile.mediaproxy.RenderFrameBuffer;
import com.media.engine.MediaEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Binds RenderFrameBuffer's natives to the media engine stand-in. */
@Implements(RenderFrameBuffer.class)
public class ShadowRenderFrameBuffer {
    @RealObject
    private RenderFrameBuffer real;

    @Implementation protected long createRenderFrameBufferContext(boolean isRgb) { return MediaEngine.createFrameBuffer(real, isRgb); }
    @Implementation protected void release(long ctx) { MediaEngine.releaseFrameBuffer(ctx); }
    /**
     * The render context and channel id are forwarded as longs unchanged; linking and unlinking
     * take the same triple.
     */
    @Implementation protected int linkToVideoStream(long ctx, long renderContext, long channelId) { return MediaEngine.linkFrameBuffer(ctx, renderContext, channelId); }
    @Implementation protected int unLinkFromVideoStream(long ctx, long renderContext, long channelId) { return MediaEngine.unlinkFrameBuffer(ctx, renderContext, channelId); }
    @Implementation protected boolean renderFrame(long ctx) { return MediaEngine.renderFrame(ctx); }
}
