/*
 * Tests video against an SDK that is logged in and has joined channel 3000/3001. setUp registers a
 * collector handler on the ChannelApi before joining. tearDown leaves the sub-channel and the
 * media channel, then removes the handler. The tests link a YVideoView and a RenderFrameBuffer to
 * a stream and read the frames they render. They drive live camera capture through ChannelSession
 * and its LiveLinkListener, switch to a missing front camera, and measure the preview. Camera
 * frames are injected by calling CameraClient.onPreviewFrame directly on the client found among
 * the preview's surface-holder callbacks.
 */
package com.duowan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;

import com.bratevik.api.ChannelApi;
import com.bratevik.login.LoginInfo;
import com.duowan.mobile.mediaproxy.CameraClient;
import com.duowan.mobile.mediaproxy.ChannelSession;
import com.duowan.mobile.mediaproxy.MediaInterface;
import com.duowan.mobile.mediaproxy.RenderFrameBuffer;
import com.duowan.mobile.mediaproxy.VideoPreview;
import com.duowan.mobile.mediaproxy.YVideoView;
import com.media.channel.LiveLinkListener;
import com.media.channel.MediaEvents;
import com.media.engine.MediaEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Video view and frame buffer rendering, and camera capture for live video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaVideoTest {
    /**
     * Receives copies of every message the channel handler gets; tests pick one out by what code
     * with MediaTestSupport.next.
     */
    private final BlockingQueue<Message> events = new LinkedBlockingQueue<Message>();
    private ChannelApi media;
    private android.os.Handler handler;

    @Before
    public void setUp() throws Exception {
        media = MediaTestSupport.sdk().getChannelApi();
        handler = MediaTestSupport.collector("video-events", events);
        // The handler is registered before loginAndJoin, so messages sent while joining also reach
        // the queue.
        media.addMsgHandler(handler);
        MediaTestSupport.loginAndJoin(3000, 3001);
    }

    @After
    public void tearDown() {
        MediaTestSupport.sdk().getSubChannelApi().leave();
        media.leave();
        media.removeMsgHandler(handler);
    }

    @Test
    public void addedVideoViewRendersTheStreamFrame() throws Exception {
        final YVideoView view = new YVideoView(RuntimeEnvironment.getApplication());
        media.addVideoView(view);
        // The view and the buffer are both linked to stream 7/77 before startVideo, so they are in
        // place when frames arrive.
        assertTrue(view.linkToVideo(7, 77));
        assertTrue(view.isLinkToVideo(7, 77));
        final RenderFrameBuffer buffer = new RenderFrameBuffer(true);
        media.addRenderFrameBuffer(buffer);
        assertTrue(buffer.linkToStream(7, 77));

        media.startVideo(7, 77);
        // Waits for the video stream event, whose obj is a StreamEvent naming stream 77.
        MediaEvents.StreamEvent started = (MediaEvents.StreamEvent) MediaTestSupport.next(events, MediaEvents.StreamEvent.Event.EVENT_ID_VIDEO).obj;
        assertEquals(77, started.streamId);
        // Frames arrive asynchronously after the event, so this polls for up to 5 s until the view
        // has a screenshot.
        MediaTestSupport.waitFor("frame shown", new MediaTestSupport.Check() {
            public boolean ok() {
                return view.getVideoScreenshot() != null;
            }
        });
        Bitmap shot = view.getVideoScreenshot();
        assertEquals(320, shot.getWidth());
        assertEquals(240, shot.getHeight());
        // Compares opposite corners; the test expects a single colour across the 320x240 frame.
        assertEquals(shot.getPixel(0, 0), shot.getPixel(319, 239));

        assertTrue(buffer.render());
        assertEquals(320, buffer.getWidth());
        assertEquals(RenderFrameBuffer.FORMAT_RGB, buffer.getFrameFormat());
        assertNotNull(buffer.getFrame());
        assertFalse("no new frame since", buffer.render());

        // Cleanup runs in reverse of setup: stop the stream, unlink, remove the view, release it.
        media.stopVideo(7, 77);
        assertTrue(view.unlinkFromVideo(7, 77));
        media.removeVideoView(view);
        view.release();
    }

    @Test
    public void liveVideoTakesCameraFrames() throws Exception {
        ChannelSession session = MediaInterface.getInstance().getChannelSession(null);
        final VideoPreview[] preview = new VideoPreview[1];
        final BlockingQueue<String> camera = new LinkedBlockingQueue<String>();
        session.setVideoLiveCallback(new LiveLinkListener() {
            public void onLiveLinkConnected(int streamId) { camera.add("link " + streamId); }
            public void onLiveLinkDisconnected(int streamId) { camera.add("unlink " + streamId); }
            public void onOpenCameraFailed() { camera.add("failed"); }
            public void onPreviewCreated(VideoPreview p) { preview[0] = p; camera.add("preview"); }
            public void onPreviewStartSuccess() { camera.add("started"); }
            public void onPreviewStartFailed() { camera.add("start failed"); }
            public void onPreviewStopped() { camera.add("stopped"); }
            public void onVideoRecordStarted() { camera.add("encoding"); }
            public void onVideoRecordStopped() { camera.add("encoded"); }
        });

        // Events queue in FIFO order. Prepare must yield "preview", and starting with appId 41,
        // url "live" and width 320 must yield "encoding" before "link 41".
        assertTrue(session.videoLivePrepare(RuntimeEnvironment.getApplication(), ChannelSession.kVideoLiveQualityLow));
        assertEquals("preview", camera.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(session.videoLiveStart(41, "live", 320));
        assertEquals("encoding", camera.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals("link 41", camera.poll(5, java.util.concurrent.TimeUnit.SECONDS));

        // The camera device delivers NV21 frames to the client that owns the preview.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((View) preview[0])).getFakeSurfaceHolder();
        CameraClient client = null;
        // If more than one callback is a CameraClient, the last one found is used.
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            if (cb instanceof CameraClient) {
                client = (CameraClient) cb;
            }
        }
        assertNotNull(client);
        // NV21 is a full-size luma plane plus half as much chroma: 320*240 = 76800, plus 38400,
        // gives 115200 bytes.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        for (int i = 0; i < 3; i++) {
            client.onPreviewFrame(frame, null);
        }
        assertEquals(3, MediaEngine.liveFramesPushed());

        // A view linked to the own live stream shows the camera's picture.
        YVideoView view = new YVideoView(RuntimeEnvironment.getApplication());
        // Links to stream 41 under the logged-in user's own uid, which is the stream being sent
        // live.
        assertTrue(view.linkToVideo(41, LoginInfo.getInstance().getUid()));
        client.onPreviewFrame(frame, null);
        // The screenshot is read without waiting, so the test relies on the frame being shown by
        // the time onPreviewFrame returns.
        Bitmap shot = view.getVideoScreenshot();
        assertNotNull(shot);
        assertEquals(320, shot.getWidth());
        assertEquals(shot.getPixel(10, 10), shot.getPixel(300, 200));

        assertTrue(session.videoLiveStop());
        assertEquals("encoded", camera.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        client.onPreviewFrame(frame, null);
        assertEquals("frames stop with the encoder", 4, MediaEngine.liveFramesPushed());
        // The "unlink 41" event is expected only after "encoded".
        assertEquals("unlink 41", camera.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(session.videoLiveClose());
    }

    /** Switching live video to a front camera the device lacks tells the listener the open failed. */
    @Test
    public void missingFrontCameraReportsOpenFailure() throws Exception {
        ChannelSession session = MediaInterface.getInstance().getChannelSession(null);
        final BlockingQueue<String> camera = new LinkedBlockingQueue<String>();
        session.setVideoLiveCallback(new LiveLinkListener() {
            public void onLiveLinkConnected(int streamId) {}
            public void onLiveLinkDisconnected(int streamId) {}
            public void onOpenCameraFailed() { camera.add("failed"); }
            public void onPreviewCreated(VideoPreview p) { camera.add("preview"); }
            public void onPreviewStartSuccess() {}
            public void onPreviewStartFailed() {}
            public void onPreviewStopped() { camera.add("stopped"); }
            public void onVideoRecordStarted() {}
            public void onVideoRecordStopped() {}
        });

        assertTrue(session.videoLivePrepare(RuntimeEnvironment.getApplication(), ChannelSession.kVideoLiveQualityLow));
        assertEquals("preview", camera.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        // switchCamera returns true even though the open fails. The failure reaches the listener
        // as "stopped" followed by "failed".
        assertTrue(session.switchCamera(ChannelSession.kCameraTypeFront));
        assertEquals("stopped", camera.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals("failed", camera.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        assertTrue(session.videoLiveClose());
    }

    /** The camera preview measures itself to the picture's aspect ratio. */
    @Test
    public void previewMeasuresToTheCameraAspect() {
        VideoPreview preview = new VideoPreview(RuntimeEnvironment.getApplication());
        // The ratio is 320/240 ≈ 1.333. An exact width of 400 then gives 400 / 1.333 = 300 for the
        // height.
        preview.setAspectRatio((float) 320 / 240);
        preview.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        assertEquals(400, preview.getMeasuredWidth());
        assertEquals(300, preview.getMeasuredHeight());
    }
}
