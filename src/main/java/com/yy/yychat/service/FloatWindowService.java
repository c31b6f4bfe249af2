/*
 * Keeps a draggable FloatingWindow overlay on screen while the service runs. onStartCommand
 * measures the status bar, prepares default layout params, reads the window type from the intent
 * and shows the window. It then starts a task that, every 500 ms, shows or hides the window
 * depending on the voice room manager and the network. Hiding stores the window's last position in
 * SharedPreferences and showing restores it, so the window returns where the user left it. The
 * service registers with EventBus and stops itself on logout.
 */
package com.yy.yychat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.yy.a.appmodel.notification.callback.LoginCallback;
import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.util.screen.ScreenUtils;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.widget.FloatingWindow;

import java.lang.reflect.Field;

/**
 * 悬浮窗口服务
 */
public class FloatWindowService extends Service implements LoginCallback.Logout {

	/**
	 * Static so that the static saveWindowPos can reach it. It is set in onCreate, and
	 * saveWindowPos skips writing while it is still null.
	 */
	private static SharedPreferences prefs;

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private FloatingWindow floatingWindow;
	private int statusBarHeight = 0;
	private int windowX = 0;
	private int windowY = 0;
	/**
	 * Kept from the start intent so the periodic task rebuilds the same kind of window after
	 * hiding it; it stays 0 if no intent ever supplies a type.
	 */
	private int windowType = 0;
	private Handler handler;

	@Override public IBinder onBind(Intent intent) {
		return null;
	}

	@Override public void onCreate() {
		super.onCreate();
		EventBus.INSTANCE.register(this);
		handler = new Handler(Looper.getMainLooper());
		prefs = getApplicationContext().getSharedPreferences("floating window", MODE_PRIVATE);
	}

	@Override public int onStartCommand(Intent intent, int flags, int startId) {
		// Reads the internal platform dimension through reflection. If the lookup throws, the
		// height stays 0 and the lookup is tried again on the next start.
		if (statusBarHeight == 0) {
			try {
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimenInstance = dimenClass.newInstance();
				Field field = dimenClass.getField("status_bar_height");
				int resourceId = (Integer) field.get(dimenInstance);// getting status_bar_height
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = FloatingWindow.createDefaultParams();

		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// These display-based values are replaced by the saved or default position whenever
		// showWindow builds a new window.
		windowX = dm.widthPixels;
		windowY = dm.heightPixels / 2 ;

		if (intent != null) {
			// A restart with a null intent keeps the previously stored type.
			windowType = intent.getIntExtra("type", 0);
		}

		showWindow(windowType);
		// The first visibility check runs 500 ms after start; updateTask then reposts itself.
		handler.postDelayed(updateTask, 500);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override public void onDestroy() {
		// Hiding saves the position and removes the view from the window manager before the
		// repeating task is cancelled.
		hideWindow();
		handler.removeCallbacks(updateTask);
		stopSelf();
		super.onDestroy();
	}

	private Runnable updateTask = new Runnable() {
		@Override public void run() {
			// The window is shown only while it is enabled and the network is available.
			// Otherwise it is hidden and its position saved. The task reposts itself until
			// onDestroy removes it.
			if (AppModelHub.INSTANCE.getVoiceRoomManager().isFloatingWindowEnabled() && AppModelHub.INSTANCE.isNetworkAvailable()) {
				showWindow(windowType);
			} else {
				hideWindow();
			}
			handler.postDelayed(updateTask, 500);
		}
	};

	@SuppressWarnings("deprecation")
	private void showWindow(int type) {
		// Returns at once while a window exists, so repeated calls from updateTask change nothing;
		// type only matters when a new window is built.
		if (floatingWindow == null) {
			// Without a saved position, the window's left edge starts at half the screen width
			// with y 0, e.g. x 540 on a 1080-pixel-wide screen.
			windowX = prefs.getInt("lastX", ScreenUtils.getScreenWidth(getApplicationContext()) / 2);
			windowY = prefs.getInt("lastY", 0);
			layoutParams.x = windowX;
			layoutParams.y = windowY;
			this.floatingWindow = new FloatingWindow(this, type);
			floatingWindow.setStatusBarHeight(statusBarHeight);
			// The window copies x and y into its own params object, updates that object while
			// dragged, and reports it back through getWindowX and getWindowY.
			this.floatingWindow.applyLayoutParams(layoutParams);
			this.windowManager.addView(floatingWindow, layoutParams);
		}
	}

	private void hideWindow() {
		if (floatingWindow != null) {
			// Reads the position from the window rather than from layoutParams, because dragging
			// changes only the window's own copy.
			windowX = floatingWindow.getWindowX();
			windowY = floatingWindow.getWindowY();
			saveWindowPos(windowX, windowY);
			this.windowManager.removeView(floatingWindow);
			floatingWindow = null;
		}
	}

	private static void saveWindowPos(int x, int y) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("lastX", x);
			editor.putInt("lastY", y);
			// commit writes synchronously, so the position is stored before the view is removed.
			editor.commit();
		}
	}

	/**
	 * Reached through the EventBus registration made in onCreate.
	 */
	@Override public void onLogout() {
		stopSelf();
	}

}
