/*
 * Drives an Android camera for video capture. An open method picks a camera, a preview size and a
 * frame rate, and startCamera builds a VideoPreview whose surface callbacks start and stop the
 * preview. While the encoder flag is set, each NV21 frame goes to a native context, which the
 * constructor creates and release frees. Every status change reaches the listener through a
 * Runnable posted to callerThreadHandler, which checks for a null listener when it runs.
 */
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.duowan.mobile.utils.YYSdkLogger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class CameraClient implements Camera.PreviewCallback, SurfaceHolder.Callback {
	
	/**
	 * Each method is invoked from a Runnable posted to callerThreadHandler, never directly from
	 * the camera or surface callbacks.
	 */
	public interface CameraStatusListener {
		public void onOpenCameraFailed();
		public void onPreviewCreated(VideoPreview preview);
		public void onPreviewStartSuccess();
		public void onPreviewStartFailed();
		public void onPreviewStopped();
		public void onVideoRecordStarted();
		public void onVideoRecordStopped();
	}
	
	/**
	 * 前置摄像头
	 */
	public static final int kCameraTypeFront = 0;
	/**
	 * 后置摄像头
	 */
	public static final int kCameraTypeRear = 1;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param callerThreadHandler 消息循环，响应消息在这个线程执行
	 */
	public CameraClient(Context context, Handler callerThreadHandler) {
		this.context = context;
		this.callerThreadHandler = callerThreadHandler;
		// The CPU count goes to the native Initialize, and the handle it returns is stored in
		// cameraCtx and passed to every later native call.
		int numCPU = Runtime.getRuntime().availableProcessors();
		YYSdkLogger.debugFormat(this, "CPU number %d", numCPU);
		cameraCtx = Initialize(numCPU);
		YYSdkLogger.debugFormat(this, "YCamera created, context %d.", cameraCtx);
	}
	
	/**
	 * 释放资源
	 */
	public void release() {
		// Only the native context is freed here; the camera is released separately by stopCamera.
		Uninitialize(cameraCtx);
		YYSdkLogger.debug(this, "YCamera released.");
	}
	
	/**
	 * 设置摄像头状态监听器
	 * 库的内部会调用监听器的方法报告摄像头的开启状态
	 * 注意，回调函数调用者的安全
	 */
	public void setStatusListener(CameraStatusListener listener) {
		statusListener = listener;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		SurfaceHolder previewHolder = preview.getHolder();
		// This object is registered on each new preview's holder, so callbacks from the holder of
		// an earlier preview fail this check and are ignored.
		if (holder == previewHolder) {
			if (previewHolder.getSurface() == null){
				YYSdkLogger.error(this, "Get surface failed!");
			} else {
				try {
					// The preview is restarted on the new surface: stop it, attach the holder,
					// start it, then register this object so that frames reach onPreviewFrame.
					camera.stopPreview();
					camera.setPreviewDisplay(previewHolder);
					camera.startPreview();
					camera.setPreviewCallback(this);					
					callerThreadHandler.post(new Runnable() {
						public void run() {
							if (statusListener != null) {
								statusListener.onPreviewStartSuccess();
							}
						}
					});
				} catch (Exception e) {
					YYSdkLogger.error(this, e.getMessage());
					callerThreadHandler.post(new Runnable() {
						public void run() {
							if (statusListener != null) {
								statusListener.onPreviewStartFailed();
							}
						}
					});
				}
				// The float cast keeps the fraction, so 320x240 gives 1.333 instead of the integer
				// 1. This line runs whether or not the restart succeeded.
				preview.setAspectRatio((float) videoWidth / videoHeight);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		YYSdkLogger.debug(this, "Preview surface is created.");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames are dropped until startVideoEncoder sets the flag. The width and height sent are
		// the ones chosen when the camera was opened, which match the preview size set there.
		if (data != null && isEncoderStarted) {
			int result = PushData(cameraCtx, data, data.length, videoWidth, videoHeight);
			if (result != 0) {
				YYSdkLogger.error(this, "Push video data failed!");
			}
		}
	}

	/**
	 * 闪光灯是否开启
	 */
	public boolean isTorchOn() {
		return torchOn;
	}
	
	private void startCamera() {
		YYSdkLogger.debug(this, "Start camera.");
		// Any type other than kCameraTypeRear opens the front camera. The type comes from
		// switchCamera and defaults to rear.
		if (cameraType == kCameraTypeRear) {
			openRearCamera();
		} else {
			openFrontCamera();
		}
		// When opening failed, no preview is created, so surfaceChanged can never start a preview
		// for this attempt.
		if (camera == null) {
			YYSdkLogger.error(this, "Camera create failed!");
		} else {
			preview = new VideoPreview(context);
			// Registering this object on the new holder is what later lets surfaceChanged start
			// the preview.
			preview.getHolder().addCallback(this);
			callerThreadHandler.post(new Runnable() {
				public void run() {
					if (statusListener != null) {
						statusListener.onPreviewCreated(preview);
					}
				}
			});
		}
	}
	
	private void stopCamera() {
		if (camera != null) {
			YYSdkLogger.debug(this, "Stop camera");
			// reconnect runs only above API level 8. An IOException from it is logged and the
			// shutdown continues.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				try {
				camera.reconnect();
				} catch (IOException e) {
					YYSdkLogger.error(this, e.getMessage());
				}
			}
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			// Setting the field to null makes the camera != null guards in the other methods skip
			// until a new camera is opened.
			camera = null;
			callerThreadHandler.post(new Runnable() {
				public void run() {
					if (statusListener != null) {
						statusListener.onPreviewStopped();
					}
				}
			});
		}
	}

	private void startVideoEncoder(int width, int height, int framerate) {
		if (camera != null) {
			// This only sets the flag that onPreviewFrame reads. Without an open camera, nothing
			// happens and no callback is posted.
			isEncoderStarted = true;
			callerThreadHandler.post(new Runnable() {
				public void run() {
					if (statusListener != null) {
						statusListener.onVideoRecordStarted();
					}
				}
			});
		}
	}
	
	private void stopVideoEncoder() {
		// The guard turns a second stop into a no-op, so onVideoRecordStopped is posted once per
		// start.
		if (isEncoderStarted) {
			isEncoderStarted = false;
			callerThreadHandler.post(new Runnable() {
				public void run() {
					if (statusListener != null) {
						statusListener.onVideoRecordStopped();
					}
				}
			});
		}
	}
	
	private void setTorch(boolean enable) {
		// Nothing changes unless the open camera reported torch support. torchOn is updated only
		// after setParameters returns.
		if (canTorch && camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			String flashMode = enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
			parameters.setFlashMode(flashMode);
			camera.setParameters(parameters);
			torchOn = enable;
		}
	}
	
	private void switchCamera(int cameraType) {
		YYSdkLogger.debugFormat(this, "Switch camera to: %d", cameraType);
		// Only the choice is stored here; it takes effect at the next startCamera.
		this.cameraType = cameraType;
	}
	
	@SuppressWarnings("deprecation")
	private void openRearCamera() {
		if (camera != null) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				try {
					camera.reconnect();
				} catch (Exception e) {
					YYSdkLogger.error(this, e.getMessage());
				}
			}
			camera.release();
			camera = null;
		}
			
		try {
			// Camera.open() returns the first rear-facing camera or null. A null makes
			// getParameters throw, and the catch below then reports the failure.
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			canTorch = supportTorch(parameters);
			// The chosen size is kept in videoWidth and videoHeight for PushData and for the
			// aspect ratio.
			Camera.Size size = selectPreferredSize(parameters);
			videoWidth = size.width;
			videoHeight = size.height;
			parameters.setPreviewSize(size.width, size.height);
			frameRate = selectPreferredFrameRate(parameters);
			parameters.setPreviewFrameRate(frameRate);
			parameters.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(parameters);
		} catch (Exception e) {
			YYSdkLogger.error(this, e.getMessage());
			callerThreadHandler.post(new Runnable() {
				public void run() {
					if (statusListener != null) {
						statusListener.onOpenCameraFailed();
					}
				}
			});
		}
	}
	
	@SuppressWarnings("deprecation")
	private void openFrontCamera() {
		// Fewer than two cameras is taken to mean there is no front camera. With more, the facing
		// loop below confirms it.
		if (!hasFrontCamera()) {
			YYSdkLogger.error(this, "Open front camera failed, camera is not found!");
			notifyOpenCameraFailed();
			return;
		}
		
		try {
			// The multi-camera API is reached by reflection. If a method is missing, getMethod
			// throws and the catch reports the failure to the listener.
			Class<?> cameraClass = Class.forName("android.hardware.Camera");
			if (cameraClass == null) {
				YYSdkLogger.error(this, "Open front camera failed, camera class is not found!");
				return;
			}
			
			Class<?> cameraInfoClass = Class.forName("android.hardware.Camera$CameraInfo");
			if (cameraInfoClass == null) {
				YYSdkLogger.error(this, "Open front camera failed, camera info class is not found!");
				return;
			}
			
			Method getCameraInfoMethod = cameraClass.getMethod("getCameraInfo", int.class, cameraInfoClass);
			if (getCameraInfoMethod == null) {
				YYSdkLogger.error(this, "Open front camera failed, getCameraInfo method is not found!");
				return;
			}			
			
			Object cameraInfo = cameraInfoClass.newInstance();
			Field facingField = cameraInfo.getClass().getField("facing");
			
			int cameraCount = getCameraCount();
			int cameraId = -1;
			
			for (int i = 0; i < cameraCount; i++) {
				getCameraInfoMethod.invoke(null, i, cameraInfo);
				int facing = facingField.getInt(cameraInfo);
				// 1 is the CameraInfo.CAMERA_FACING_FRONT value, and the first front-facing id
				// wins.
				if (facing == 1) {
					cameraId = i;
					break;
				}
			}
			
			if (cameraId == -1) {
				YYSdkLogger.error(this, "Front camera is not found!");
				notifyOpenCameraFailed();
				return;
			}
			
			Method openMethod = cameraClass.getMethod("open", int.class);
			if (openMethod == null) {
				YYSdkLogger.error(this, "Open front camera failed, open method is not found!");
				return;
			}
			
			// The previous camera is released only after a front camera has been found, so a
			// failed search leaves it open.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			camera = (Camera) openMethod.invoke(null, cameraId);
			Camera.Parameters parameters = camera.getParameters();
			canTorch = supportTorch(parameters);
			Camera.Size size = selectPreferredSize(parameters);
			videoWidth = size.width;
			videoHeight = size.height;
			parameters.setPreviewSize(size.width, size.height);
			frameRate = selectPreferredFrameRate(parameters);
			parameters.setPreviewFrameRate(frameRate);
			parameters.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(parameters);
		} catch (Exception e) {
			YYSdkLogger.error(this, e.getMessage());
			callerThreadHandler.post(new Runnable() {
				public void run() {
					if (statusListener != null) {
						statusListener.onOpenCameraFailed();
					}
				}
			});			
		}		
	}
	
	@SuppressWarnings("deprecation")
	private Camera.Size selectPreferredSize(Camera.Parameters parameters) {
		// Returns an exact 320x240 entry as soon as it appears; otherwise it returns the narrowest
		// size, taking the first among equal widths. For 640x480, 176x144, 352x288 it picks
		// 176x144. An empty list leaves the index at -1, so get throws and the caller's catch
		// reports the failure.
		List<Camera.Size> support = parameters.getSupportedPreviewSizes();
		int minFoundIndex = -1;
		int minFoundWidth = Integer.MAX_VALUE;
		for (int i = 0, size = support.size(); i < size; i++) {
			Camera.Size item = support.get(i);
			if (item.width < minFoundWidth) {
				minFoundIndex = i;
				minFoundWidth = item.width;
			}
			if (item.width == kPreferVideoWidth && 
				item.height == kPreferVideoHeight) {
				return support.get(i);
			}
		}
		return support.get(minFoundIndex);
	}
	
	@SuppressWarnings("deprecation")
	private int selectPreferredFrameRate(Camera.Parameters parameters) {
		// Scans while rates are at least 10, keeping the one closest above 10, and stops at the
		// first lower rate or at an exact 10. For 30, 20, 15, 10, 5 it returns 10. For 30, 15 it
		// returns 15. For 8, 30 it stops at once and returns index 0, which is 8.
		List<Integer> support = parameters.getSupportedPreviewFrameRates();
		int minFoundIndex = 0;
		int minFoundDiff = Integer.MAX_VALUE;

		for (int i = 0, size = support.size(); i < size; i++) {
			Integer item = support.get(i);
			if (item >= kPreferFrameRate) {
				int diff = item - kPreferFrameRate;
				if (diff < minFoundDiff) {
					minFoundDiff = diff;
					minFoundIndex = i;
				}
				if (diff == 0) {
					break;
				}
			} else {
				break;
			}
		}
		
		return support.get(minFoundIndex);
	}
	
	private boolean supportTorch(Camera.Parameters parameters) {
		boolean supportTorch = false;
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null) {
			int modeCount = modes.size();
			for (int i = 0; i < modeCount; i++) {
				String mode = modes.get(i);
				// contains is used rather than equals, so any listed mode whose name includes the
				// torch string counts.
				if (mode.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					supportTorch = true;
					break;
				}
			}
		}
		return supportTorch;
	}
	
	private int getCameraCount() {
		int count = 0;
		
		// getNumberOfCameras is looked up by reflection. Any failure leaves the count at 0, which
		// makes hasFrontCamera false.
		try {
			Class<?> cameraClass = Class.forName("android.hardware.Camera");
			Method method = cameraClass.getMethod("getNumberOfCameras");
			if (method != null) {
				count = (Integer) method.invoke(null, (Object[]) null);
			}
		} catch (Exception e) {
			YYSdkLogger.error(this, e.getMessage());
		}
		
		return count;
	}
	
	private boolean hasFrontCamera() {
		return getCameraCount() >= 2;
	}

	private void notifyOpenCameraFailed() {
		callerThreadHandler.post(new Runnable() {
			public void run() {
				if (statusListener != null) {
					statusListener.onOpenCameraFailed();
				}
			}
		});
	}

	static {
		// Both libraries load once when the class is initialized, before any native method below
		// can be called.
		System.loadLibrary("yycommonlib");
		System.loadLibrary("medialibrary");
	}
	
	/**
	 * The handle returned by Initialize is kept in cameraCtx. A PushData result other than 0 is
	 * logged as a failed push.
	 */
	private native long Initialize(int numCPU);
	private native int Uninitialize(long context);
	private native int PushData(long context, byte[] data, int length, int width, int height);
	
	private final int kPreferVideoWidth = 320;
	private final int kPreferVideoHeight = 240;
	private final int kPreferFrameRate = 10;
	
	private Context context = null;
	private Handler callerThreadHandler = null;
	private long cameraCtx = 0;
	private int cameraType = kCameraTypeRear;
	private Camera camera = null;
	private VideoPreview preview = null;
	private boolean canTorch = false;
	private boolean torchOn = false;
	private boolean isEncoderStarted = false;
	/**
	 * These defaults equal the preferred values, and each open overwrites them once a size and
	 * rate are chosen.
	 */
	private int videoWidth = 320;
	private int videoHeight = 240;
	private int frameRate = 10;
	private CameraStatusListener statusListener = null;
}
