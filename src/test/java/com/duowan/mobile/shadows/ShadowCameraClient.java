/*
 * Robolectric shadow that sends CameraClient's native Initialize, Uninitialize and PushData to
 * MediaEngine. Initialize passes the real client and numCPU, and the long it returns is the ctx
 * that the other two receive unchanged.
 */
package com.duowan.mobile.shadows;

import com.duowan.mobile.mediaproxy.CameraClient;
import com.media.engine.MediaEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Binds CameraClient's natives to the media engine stand-in. */
@Implements(CameraClient.class)
public class ShadowCameraClient {
    @RealObject
    private CameraClient real;

    @Implementation protected long Initialize(int numCPU) { return MediaEngine.initCamera(real, numCPU); }
    @Implementation protected int Uninitialize(long ctx) { return MediaEngine.uninitCamera(ctx); }
    @Implementation protected int PushData(long ctx, byte[] data, int length, int width, int height) { return MediaEngine.pushData(ctx, data, length, width, height); }
}
