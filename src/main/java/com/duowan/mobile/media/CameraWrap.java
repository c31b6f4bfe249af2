/*
 * Opens an Android camera, front or rear, sets up its preview and passes NV21 preview frames to
 * native code through PushData while encoding is switched on. A lazily created single instance
 * owns the camera, a MediaRecorder that can write H.264 to a file or to a local socket, a reader
 * thread that forwards socket bytes to the same native PushData, and a handler thread for a
 * bit-rate log. A camera is chosen with useFrontFacingCamera or switchCamera. startCamera then
 * opens it, getPara stores the preview size, frame rate and torch support in shared fields, and
 * the preview is handed to the SurfaceHandler. EventHandler receives the numeric events below as
 * the camera and encoder change state.
 */
package com.duowan.mobile.media;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.duowan.mobile.SdkBootstrap;
import com.duowan.mobile.utils.YYSdkLogger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CameraWrap {
    private static CameraWrap mCameraWrap;

    /**
     * Called once from the constructor with this instance; release calls DeinitJNI as its
     * counterpart.
     */
    private native void InitJNI(Object obj);

    private native void DeinitJNI();

    /**
     * Hands one chunk of frame data to native code with the current VIDEO_WIDTH and VIDEO_HEIGHT;
     * both the preview callback and the socket reader use it.
     */
    private native void PushData(byte[] data, int length, int cx, int cy);

    private native int CreateH264ParseHandle();

    private native int DestoryH264ParseHandle();

    private native int ParseH264Data(byte[] data, int length);

    private native int GetH264Param();

    // events sent to EventHandler.onEvent
    public final static int BAD_CAMERA = 7;
    /**
     * BAD_CAMERA is sent by openRearCamera when opening or configuring fails, PREVIEW_STOPPED by
     * stopCamera, and REC_START and REC_STOP by startVideoEncoder and stopVideoEncoder.
     */
    public final static int PREVIEW_STARTED = 1;
    public final static int PREVIEW_STOPPED = 2;
    public final static int RECORD_READY = 3;
    public final static int REC_START = 5;
    public final static int REC_STOP = 6;

    // camera id to get vedio from. 0: front camera 1: rear camera
    public static final int FRONT_CAMERA = 0;
    public final static int REAR_CAMERA = 1;

    /**
     * Target rate for the preview and the recorder; getPara picks the lowest supported preview
     * rate at or above it.
     */
    private static final int EXPECT_FRAME_RATE = 10;

    /**
     * Fixed output file used by prepareVideoRecorder when onlyCollect is true.
     */
    @SuppressLint("SdCardPath")
    private static final String ANALYSIS_FILE_PATH = "/sdcard/temp.mp4";

    private int anchorNativePointer = 0;

    // camera to get video data
    private Camera mCamera = null;
    /**
     * The CameraPreview that startCamera builds around mCamera.
     */
    private CameraPreview mCameraPrevious = null;

    // records either to ANALYSIS_FILE_PATH or to the sender socket
    private MediaRecorder mMediaRecorder = null;
    /**
     * Its file descriptor becomes the MediaRecorder output when onlyCollect is false;
     * ReadSocketThread reads from receiver.
     */
    private LocalSocket sender;
    private LocalSocket receiver;
    private LocalServerSocket lss; // only used to create
                                   // localSocket

    private ReadSocketThread mReadSocketTask;

    /**
     * Loop condition of ReadSocketThread: once it is cleared, the reader leaves after its current
     * blocking read returns.
     */
    private boolean isRecording = false; // video recording

    private int mCurrentCam = REAR_CAMERA;

    // save whether device has front camera
    private boolean mHasFrontCamera = false;

    /**
     * Set by getPara from the camera's flash modes; setTorch does nothing while it is false.
     */
    private boolean mCanTorch = false;

    // separate thread for the bit rate task
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;

    private int h264HandlerNativePointer = 0;

    private int mAppId = 0;
    // number of CPU cores
    private int CPU_TYPE = 1;

    /**
     * Public and overwritten by getPara with the chosen preview size, so PushData reports the size
     * the camera was configured with.
     */
    public int VIDEO_WIDTH = 320;
    public int VIDEO_HEIGHT = 240;
    /**
     * Starts at EXPECT_FRAME_RATE and is replaced by getPara with a rate the camera supports,
     * before it is applied to the preview.
     */
    private int FRAME_RATE = EXPECT_FRAME_RATE;

    private EventHandler mEventHandler = null;

    /**
     * One shared instance, filled by the preview callback and the camera openers and returned as
     * is by getSnapshot.
     */
    private SnapshotInfo mSnapshotInfo = new SnapshotInfo();

    private boolean mUseFrontFacingCamera = false;
    private SurfaceHandler mSurfaceHandler = null;

    private PreviewFrameCallback mPrevCallback = new PreviewFrameCallback();
    /**
     * Gate for PushData in the preview callback; startVideoEncoder sets it and stopVideoEncoder
     * clears it.
     */
    private boolean mEncodeStarted = false;

    private UploadDataHandler mUploadDataHandler = new UploadDataHandler();

    /**
     * Listener for socket data that forwards each chunk to native code with the current video
     * size.
     */
    private final class UploadDataHandler implements DataListener {
        @Override
        public final void onData(byte[] pData, int size) {
            PushData(pData, size, VIDEO_WIDTH, VIDEO_HEIGHT);
        }
    }

    /**
     * bitRate adds up the bytes read from the socket; count holds the ticks of CalcBitRateTask.
     */
    private int bitRate = 0;
    private int count = 0;

    /**
     * Registered by setPreviewCallback and run for each preview frame. It keeps one frame for the
     * snapshot and forwards frames only while encoding. In NV21 a 320x240 frame is 320*240*3/2 =
     * 115200 bytes.
     */
    private final class PreviewFrameCallback implements PreviewCallback {
        @Override
        public final void onPreviewFrame(byte[] data, Camera camera) {
            if (null == data) {
                YYSdkLogger.debug(this, "Empty preview frame data");
            } else {
                // keep the first frame for the snapshot
                if (!mSnapshotInfo.frameCaptured) {
                    // Only the first frame after frameCaptured is cleared is kept; starting or
                    // stopping the encoder clears it so that the snapshot is refreshed.
                    mSnapshotInfo.frameData = data;
                    mSnapshotInfo.frameCaptured = true;
                }

                if (mEncodeStarted) {
                    PushData(data, data.length, VIDEO_WIDTH, VIDEO_HEIGHT);
                }
            }
        }
    }

    public static interface EventHandler {
        public void onEvent(int eventId);

        public void onCapability(boolean hasFrontCamera, boolean canTorch);
    }

    public void setEventHandler(EventHandler handler) {
        mEventHandler = handler;
    }

    /**
     * Fills in the current video size and returns the shared instance itself, not a copy, so later
     * frames and camera reopens change what the caller holds.
     */
    public SnapshotInfo getSnapshot() {
        mSnapshotInfo.videoWidth = VIDEO_WIDTH;
        mSnapshotInfo.videoHeight = VIDEO_HEIGHT;

        return mSnapshotInfo;
    }

    /**
     * Holder: frameData is a raw NV21 preview frame, the preview sizes are set by the camera
     * openers from getPara, and the video sizes are set when getSnapshot is called.
     */
    public static final class SnapshotInfo {
        public boolean frameCaptured;

        public byte[] frameData;

        public int previewWidth;
        public int previewHeight;

        public int videoWidth;
        public int videoHeight;

        @Override
        public final String toString() {
            // For example a 320x240 preview gives "320 240"; the video size is not included.
            return String.format("%d %d", previewWidth, previewHeight);
        }
    }

    /**
     * Drains the receiving socket while isRecording is true, handing each chunk to dataListener
     * and adding its length to bitRate.
     */
    private final class ReadSocketThread extends Thread {
        CameraWrap owner;
        private DataListener dataListener;
        private InputStream inputStream;

        @Override
        public final void run() {
            YYSdkLogger.debug(this, "ReadSocketThread run");
            try {
                // If getting the stream fails the error is only printed, and inputStream stays
                // null for the loop below.
                inputStream = owner.receiver.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            while (owner.isRecording) {
                try {
                    // A new buffer sized to the socket's receive buffer is allocated on each pass,
                    // so the loop never reuses an array it has already handed to the listener.
                    byte[] readData = new byte[owner.receiver.getReceiveBufferSize()];
                    int quantity;

                    // blocks until data arrives
                    quantity = inputStream.read(readData);
                    // A read of zero bytes is not forwarded, and the loop goes on.
                    if (dataListener != null && quantity != 0) {
                        dataListener.onData(readData, quantity);
                    }

                    owner.bitRate += quantity;
                } catch (IOException e) {
                    // Read errors are printed and the loop retries while isRecording stays true.
                    e.printStackTrace();
                }
            }
            YYSdkLogger.debug(this, "ReadingThread quit");
        }
    }

    /**
     * Logs the average bytes per tick since the start and posts itself again after 1000 ms on
     * mHandler. count is incremented first, so the division never sees zero. For example 90000
     * bytes after 3 ticks logs 30000.
     */
    private final class CalcBitRateTask implements Runnable {
        @Override
        public final void run() {
            count++;
            YYSdkLogger.debugFormat(this, "bitRate %d", (bitRate / count));
            mHandler.postDelayed(mCalcBitRateTask, 1000);
        }
    }

    private CalcBitRateTask mCalcBitRateTask = new CalcBitRateTask();

    boolean isAvailableSprintFFC = true;

    boolean useFront = true;

    /**
     * Private so that instances come only from getCameraWrap; it starts native state and the
     * handler thread and reads the core count.
     */
    private CameraWrap() {
        InitJNI(this);

        YYSdkLogger.debug(this, "CameraWrap created");

        mHandlerThread = new HandlerThread("CameraWrap HandlerThread");
        mHandlerThread.start();
        // mHandler runs on the new thread, so CalcBitRateTask runs there and not on the caller's
        // thread.
        mHandler = new Handler(mHandlerThread.getLooper());

        CPU_TYPE = Runtime.getRuntime().availableProcessors();

        YYSdkLogger.debugFormat(this, "CPU number %d", CPU_TYPE);
    }

    // get camera info from system
    public boolean hasFrontCamera() {
        // getNumberOfCameras is called through reflection, so a missing method or any other
        // exception yields false. Two or more cameras count as having a front camera; for example,
        // 1 camera gives false.
        boolean hasFrontCam = false;
        try {
            Method method = Camera.class.getMethod("getNumberOfCameras");
            YYSdkLogger.debug(this, "Got method");
            Integer retobj = (Integer) method.invoke(null);
            int cameraCount = retobj;
            YYSdkLogger.debugFormat(this, "has %d camera", cameraCount);
            if (cameraCount >= 2) {
                hasFrontCam = true;
            }
        } catch (Exception e) {
            YYSdkLogger.debug(this, "Failed");
            e.printStackTrace();
        }
        return hasFrontCam;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, also after
     * release.
     */
    public static CameraWrap getCameraWrap() {
        if (null == mCameraWrap) {
            mCameraWrap = new CameraWrap();
        }

        return mCameraWrap;
    }

    /**
     * Only records the choice; it takes effect the next time startCamera opens a camera.
     */
    public void useFrontFacingCamera(boolean useFront) {
        mUseFrontFacingCamera = useFront;
    }

    /**
     * Tears down native state and stops the handler thread; mHandler is set to null afterwards, so
     * it must not be used again.
     */
    public void release() {
        DeinitJNI();

        mHandlerThread.quit();

        if (mHandler != null) {
            mHandler = null;
        }

        YYSdkLogger.debug(this, "CameraWrap released");
    }

    public void setSurfaceHandler(SurfaceHandler handler) {
        mSurfaceHandler = handler;
    }

    /**
     * Opens the chosen camera (the front path falls back to the rear one), wraps it in a
     * CameraPreview with the app context and passes it to the SurfaceHandler if one is set.
     * mCamera may be null here when opening failed.
     */
    private void startCamera() {
        YYSdkLogger.debug(this, "Start camera");

        if (!mUseFrontFacingCamera) {
            openRearCamera();
        } else {
            openFrontFacingCamera();
        }

        mCameraPrevious = new CameraPreview(SdkBootstrap.appContext, mCamera,
                mEventHandler, this);
        if (mSurfaceHandler != null) {
            mSurfaceHandler.surfaceCreated(mCameraPrevious);
        }
    }

    /**
     * On API 8 and later it re-locks the camera, which prepareVideoRecorder unlocks for
     * MediaRecorder, then stops the preview and releases the camera. PREVIEW_STOPPED is sent even
     * when no camera was open.
     */
    private void stopCamera() {
        YYSdkLogger.debug(this, "Stop Camera");
        if (mCamera != null) {
            // Build.VERSION.SDK is a string, so it is parsed; Camera.reconnect exists from API
            // level 8.
            if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                try {
                    mCamera.reconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mEventHandler != null) {
            mEventHandler.onEvent(PREVIEW_STOPPED);
        }
    }

    /**
     * Needs an open camera: call it after startCamera, because mCamera is null before that.
     */
    public void setPreviewCallback() {
        YYSdkLogger.debug(this, "Set CamerPrev func");

        mCamera.setPreviewCallback(mPrevCallback);
    }

    /**
     * Clearing frameCaptured makes the next preview frame the new snapshot. REC_START is sent even
     * when no camera is open, and in that case encoding stays off.
     */
    private void startVideoEncoder(int userId, int deviceId, int watchUserId) {
        YYSdkLogger.debug(this, "Start Video Encoder");
        if (mCamera != null) {
            mSnapshotInfo.frameCaptured = false;
            mEncodeStarted = true;
        } else {
            YYSdkLogger.debug(this, "Camera empty");
        }

        if (mEventHandler != null) {
            mEventHandler.onEvent(REC_START);
        }
    }

    /**
     * Stops forwarding frames to native code and lets the next frame refresh the snapshot.
     */
    private void stopVideoEncoder() {
        YYSdkLogger.debug(this, "Stop Video Encoder");
        mEncodeStarted = false;
        mSnapshotInfo.frameCaptured = false;
        if (mEventHandler != null) {
            mEventHandler.onEvent(REC_STOP);
        }
    }

    /**
     * Applies only with an open camera and the torch support found by getPara. mTorchMode changes
     * only after setParameters succeeds, so isTorchModeOn reports the last applied state.
     */
    private void setTorch(boolean onOrOff) {
        if (null != mCamera && mCanTorch) {
            try {
                Parameters parameters = mCamera.getParameters();
                if (onOrOff) {
                    parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                } else {
                    parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                }
                mCamera.setParameters(parameters);
                mTorchMode = onOrOff;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isTorchModeOn() {
        return mTorchMode;
    }

    /**
     * Only selects which opener startCamera uses next. Any id other than FRONT_CAMERA selects the
     * rear camera, and the result is always true.
     */
    private boolean switchCamera(int cameraId) {
        YYSdkLogger.debugFormat(this, "Switch Camera to %d", cameraId);

        if (FRONT_CAMERA == cameraId) {
            mUseFrontFacingCamera = true;
        } else {
            mUseFrontFacingCamera = false;
        }
        return true;
    }

    /**
     * Sets up the shared MediaRecorder on the open camera for H.264 in MPEG-4 at width x height
     * and EXPECT_FRAME_RATE. It writes to ANALYSIS_FILE_PATH when onlyCollect is true and to the
     * sender socket otherwise. Returns false, with the recorder released, if prepare fails.
     */
    private boolean prepareVideoRecorder(int width, int height, int frameRate,
            boolean onlyCollect) {
        YYSdkLogger.debugFormat(this, "prepare VideoRecorder %d %d %d", width,
                height, frameRate);

        // A recorder left from an earlier call is reset and reused rather than created again.
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        } else {
            mMediaRecorder.reset();
        }

        // The camera must be unlocked before MediaRecorder.setCamera can take it; stopCamera and
        // openRearCamera reconnect it on API 8 and later.
        mCamera.unlock();

        // Step 2: Set sources
        mMediaRecorder.setCamera(mCamera);
        // MediaRecorder requires this order: sources first, then the output format, then output
        // file, size and encoder, and prepare last.
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // Step 3: Set the output format
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        if (onlyCollect) {
            mMediaRecorder.setOutputFile(ANALYSIS_FILE_PATH);
        } else {
            mMediaRecorder.setOutputFile(sender.getFileDescriptor());
        }

        mMediaRecorder.setVideoSize(width, height);
        mMediaRecorder
                .setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setVideoFrameRate(EXPECT_FRAME_RATE);

        // Step 6: Prepare configured MediaRecorder
        try {
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            YYSdkLogger.debug(this, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        } catch (IOException e) {
            YYSdkLogger.debug(this, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * Does nothing when no recorder exists; after it runs, the next prepareVideoRecorder creates a
     * new recorder.
     */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset(); // clear recorder configuration
            mMediaRecorder.release(); // release the recorder object
            mMediaRecorder = null;
        }
    }

    /**
     * Sets isAvailableSprintFFC from whether the named class can be loaded; any exception gives
     * false.
     */
    private void checkForCamera() {
        try {
            Class.forName("android.hardware.HtcFrontFacingCamera");
            isAvailableSprintFFC = true;
        } catch (Exception e) {
            isAvailableSprintFFC = false;
        }
    }

    /**
     * Releases any camera already held, then opens the default camera with Camera.open and applies
     * the size and rate from getPara in NV21. Any failure here, including Camera.open returning
     * null on a device without a back camera, ends in BAD_CAMERA.
     */
    private void openRearCamera() {
        YYSdkLogger.debug(this, "getCameraInstance");

        if (null != mCamera) {
            if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
                try {
                    mCamera.reconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mCamera.release();
            mCamera = null;
        }

        try {
            mCamera = Camera.open();
            Parameters parameters = mCamera.getParameters();
            // getPara must run before the next lines, because it also sets FRAME_RATE,
            // VIDEO_WIDTH, VIDEO_HEIGHT and mCanTorch.
            Size size = getPara(parameters);
            mSnapshotInfo.previewWidth = size.width;
            mSnapshotInfo.previewHeight = size.height;
            parameters.setPreviewSize(size.width, size.height);

            parameters.setPreviewFrameRate(FRAME_RATE);
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            if (mEventHandler != null) {
                mEventHandler.onEvent(BAD_CAMERA);
            }
            return;
        }
    }

    /**
     * Looks for front-facing cameras through reflection on Camera and Camera.CameraInfo and opens
     * them with the chosen size, rate and NV21 format. Falls back to openRearCamera when no camera
     * ends up open.
     */
    private void openFrontFacingCamera() {
        int cameraCount = 0;
        try {
            Class<?> cameraClass = Class.forName("android.hardware.Camera");
            Method getNumberOfCameras = cameraClass
                    .getMethod("getNumberOfCameras");
            if (getNumberOfCameras != null) {
                cameraCount = (Integer) getNumberOfCameras.invoke(null, (Object[]) null);
            }

            Class<?> cameraInfoClass = Class
                    .forName("android.hardware.Camera$CameraInfo");

            Object cameraInfo = null;
            if (cameraInfoClass != null) {
                cameraInfo = cameraInfoClass.newInstance();
            }

            Field cameraFacing = null;
            if (cameraInfo != null) {
                cameraFacing = cameraInfo.getClass().getField("facing");
            }

            Method getCameraInfo = cameraClass.getMethod("getCameraInfo",
                    new Class[] { Integer.TYPE, cameraInfoClass });

            if (getCameraInfo != null && cameraInfoClass != null
                    && cameraFacing != null) {

                // Every camera is checked, and a facing value of 1 is
                // CameraInfo.CAMERA_FACING_FRONT. With several front cameras each is opened in
                // turn and the previous one released, so the last one found stays open.
                for (int i = 0; i < cameraCount; ++i) {
                    getCameraInfo.invoke(null, new Object[] { i, cameraInfo });
                    if (cameraFacing.getInt(cameraInfo) == 1) // front facing
                    {
                        try {
                            Method cameraOpen = cameraClass.getMethod("open",
                                    new Class[] { Integer.TYPE });
                            if (cameraOpen != null) {
                                if (null != mCamera) {
                                    mCamera.release();
                                    mCamera = null;
                                }
                                mCamera = (Camera) cameraOpen.invoke(null,
                                        new Object[] { Integer.valueOf(i) });
                                Parameters parameters = mCamera
                                        .getParameters();
                                Size size = getPara(parameters);
                                mSnapshotInfo.previewWidth = size.width;
                                mSnapshotInfo.previewHeight = size.height;
                                parameters.setPreviewSize(size.width,
                                        size.height);

                                parameters.setPreviewFrameRate(FRAME_RATE);
                                parameters
                                        .setPreviewFormat(ImageFormat.NV21);
                                mCamera.setParameters(parameters);
                            }
                        } catch (RuntimeException e) {
                            // A camera that fails to open is only logged, and the loop moves on to
                            // the next index.
                            YYSdkLogger.debug(this, "Camera failed to open: " + e.getLocalizedMessage());
                        }
                    }
                }

            }
        } catch (ClassNotFoundException e) {
            // Reflection failures are only logged; the null check below still leads to the
            // rear-camera fallback.
            YYSdkLogger.debug(this, "ClassNotFoundException" + e.getLocalizedMessage());
        } catch (NoSuchMethodException e) {
            YYSdkLogger.debug(this, "NoSuchMethodException" + e.getLocalizedMessage());
        } catch (NoSuchFieldException e) {
            YYSdkLogger.debug(this, "NoSuchFieldException" + e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            YYSdkLogger.debug(this, "IllegalAccessException" + e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            YYSdkLogger.debug(this, "InvocationTargetException" + e.getLocalizedMessage());
        } catch (InstantiationException e) {
            YYSdkLogger.debug(this, "InstantiationException" + e.getLocalizedMessage());
        } catch (SecurityException e) {
            YYSdkLogger.debug(this, "SecurityException" + e.getLocalizedMessage());
        }

        if (null == mCamera) {
            // fall back to open rear camera
            YYSdkLogger.debug(this, "Open Front Camera fail, fallback to open rear camera");
            openRearCamera();
        }
    }

    public static interface SurfaceHandler {
        public void surfaceCreated(CameraPreview cameraPrev);
    }

    /**
     * Chooses the preview size and stores it in VIDEO_WIDTH and VIDEO_HEIGHT. From the same
     * parameters it also sets FRAME_RATE and mCanTorch.
     */
    private Size getPara(Parameters parameters) {
        List<Size> supportedPreviewSizes = parameters
                .getSupportedPreviewSizes();
        YYSdkLogger.debug(this, ">>Supported Previous Size");
        Size targetSize = null;
        int minWidth = Integer.MAX_VALUE;
        boolean hasTarget = false;
        int targetIndex = 0;
        // prefer 320x240, else the smallest width
        for (int i = 0; i < supportedPreviewSizes.size(); ++i) {
            // Size example: from 640x480, 352x288 and 176x144 with no 320x240, targetIndex ends on
            // 176x144. Among equal widths the first one wins, because the test is strict.
            if (supportedPreviewSizes.get(i).width < minWidth) {
                minWidth = supportedPreviewSizes.get(i).width;
                targetIndex = i;
            }
            if (supportedPreviewSizes.get(i).width == 320 && supportedPreviewSizes.get(i).height == 240) {
                targetSize = supportedPreviewSizes.get(i);
                hasTarget = true;
            }
        }
        if (!hasTarget) {
            targetSize = supportedPreviewSizes.get(targetIndex);
        }

        List<Integer> supportedPreviewFormats = parameters
                .getSupportedPreviewFormats();
        for (int i = 0; i < supportedPreviewFormats.size(); ++i) {
        }

        // pick the lowest supported frame rate not below EXPECT_FRAME_RATE
        List<Integer> supportedPreviewFrameRates = parameters
                .getSupportedPreviewFrameRates();
        // Rate example: from 5, 15 and 30 the choice is 15. If every rate is below 10, targetRate
        // stays 0 and the first listed rate is used.
        int targetRate = 0;
        int diff = Integer.MAX_VALUE;
        for (int j = 0; j < supportedPreviewFrameRates.size(); ++j) {
            int i = supportedPreviewFrameRates.get(j).intValue();
            if (i >= EXPECT_FRAME_RATE && i - EXPECT_FRAME_RATE < diff) {
                diff = i - EXPECT_FRAME_RATE;
                targetRate = j;
            }
        }

        FRAME_RATE = supportedPreviewFrameRates.get(targetRate);
        YYSdkLogger.debugFormat(this, "Find Target FrameRate %d", FRAME_RATE);

        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // mCanTorch is cleared before the loop, so a null list, which throws here and is ignored,
        // leaves the torch off. A mode counts when its string contains the torch mode name.
        try { // the flash mode list may be null
            mCanTorch = false;
            for (int i = 0; i < supportedFlashModes.size(); ++i) {
                if (supportedFlashModes.get(i).contains(
                        new StringBuffer(Parameters.FLASH_MODE_TORCH))) {
                    YYSdkLogger.debug(this, "Support TorchMode");
                    mCanTorch = true;
                    break;
                }
            }
        } catch (Exception e) {
        }

        VIDEO_WIDTH = targetSize.width;
        VIDEO_HEIGHT = targetSize.height;

        YYSdkLogger.debugFormat(this, "width %d height %d", VIDEO_WIDTH,
                VIDEO_HEIGHT);

        return targetSize;
    }

    /**
     * Receives a byte chunk and its valid length; only the first size bytes of data are
     * meaningful.
     */
    private interface DataListener {
        public void onData(byte[] data, int size);
    }

    /**
     * Last torch state applied by setTorch, read by isTorchModeOn.
     */
    private boolean mTorchMode = false;
}
