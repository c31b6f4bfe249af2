/*
 * Shows the live camera preview on a SurfaceView and sizes the view to the video's aspect ratio.
 * The surface callbacks drive the camera. surfaceChanged restarts the preview on this view's
 * holder, reports success or failure to the CameraWrap.EventHandler, registers the preview
 * callback through the CameraWrap, and records the ratio of its VIDEO_WIDTH to VIDEO_HEIGHT.
 * surfaceDestroyed stops the preview. When the ratio changes, a new layout is requested, and
 * onMeasure then enlarges the view to match that ratio.
 */
package com.duowan.mobile.media;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.duowan.mobile.utils.YYSdkLogger;

public class CameraPreview extends SurfaceView implements
        SurfaceHolder.Callback {
    /**
     * Serves as the "no ratio yet" value. currentAspectRatio also starts at 0, so onMeasure uses
     * the superclass measurement until surfaceChanged sets a ratio.
     */
    public static float defaultAspectRatio = 0.0f;
    private float currentAspectRatio;
    private Camera camera;
    private SurfaceHolder holder;
    public boolean previewing = false;
    public boolean ready = false;
    private Context context;
    private CameraWrap.EventHandler listener= null;
    private CameraWrap cameraWrap;

    public CameraPreview(Context context, Camera camera, CameraWrap.EventHandler listener, CameraWrap cameraWrap) {
        super(context);
        YYSdkLogger.debug(this, "CameraPreview create");
        this.camera = camera;
        this.context = context;

        this.holder = getHolder();
        holder.addCallback(this);
        // Older Android versions need the push-buffer type on a surface used for camera preview.
        // Newer versions set it themselves.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.listener = listener;
        this.cameraWrap = cameraWrap;
        YYSdkLogger.debug(this, "CamearaPreview create done");
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        YYSdkLogger.debug(this, "SurfaceChanged");
        // A different holder is only logged. The preview is always bound to this view's own
        // holder.
        if (this.holder != holder) {
            YYSdkLogger.debug(this, "Not the same holder");
        }

        if (this.holder.getSurface() == null) {
            YYSdkLogger.debug(this, "Get surface failed");
            return;
        }


        // Stopping first lets the preview restart on each size or format change. A failure here,
        // such as when no preview is running yet, is ignored.
        try {
            camera.stopPreview();
        } catch (Exception e1) {
            YYSdkLogger.debug(this, "1");
        }
        try {
            if (this.holder != null) {
                camera.setPreviewDisplay(this.holder);
                camera.startPreview();
                previewing = true;
                // Event 1 follows a successful start and event 7 follows a failure. No event is
                // sent when the listener is null.
                if (null != listener) {
                    listener.onEvent(1);
                }
                cameraWrap.setPreviewCallback();
            } else {
                YYSdkLogger.debug(this, "mHolder is null");
            }
        } catch (Exception e) {
            previewing = false;
            e.printStackTrace();
            if (listener != null) {
                listener.onEvent(7);
            }
        }
        // Both values are cast to float to avoid integer division. For 640x480 the ratio is 1.333.
        float ar = (float) cameraWrap.VIDEO_WIDTH / (float) cameraWrap.VIDEO_HEIGHT;
        if (currentAspectRatio != ar) {
            currentAspectRatio = ar;
            requestLayout();
            invalidate();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        YYSdkLogger.debug(this, "SurfaceDestoryed");
        YYSdkLogger.debug(this, "Destory Done");
        // Only the preview is stopped here. The camera itself is not released.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Nothing starts here. The preview waits for surfaceChanged, which the framework calls after
     * creation with the surface size.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        YYSdkLogger.debug(this, "surface created");
    }

    /**
     * Scales the view so it covers the offered area at the video ratio, which lets one side exceed
     * its measure spec. With 1080x1920 offered and a ratio of 1.333, the offered ratio of 0.5625
     * is smaller, so the height stays 1920 and the width becomes 2560. With 1920x1080 offered, the
     * height becomes 1440. When the ratios are equal, the offered size is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        YYSdkLogger.debug(this, "onMeasure");
        if (currentAspectRatio != defaultAspectRatio) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int width = widthSize;
            int height = heightSize;
            // A zero size in either dimension skips the scaling and falls through to the
            // superclass measurement.
            if (widthSize > 0 && heightSize > 0) {
                float ar = (float) widthSize / (float) heightSize;
                if (ar > currentAspectRatio) {
                    width = widthSize;
                    height = (int) ((float) widthSize / currentAspectRatio);
                } else if (ar < currentAspectRatio) {
                    height = heightSize;
                    width = (int) ((float) heightSize * currentAspectRatio);
                }
                Log.i("VideoPreview", "ar " + currentAspectRatio + " setting size: " + width
                        + 'x' + height);
                setMeasuredDimension(width, height);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
