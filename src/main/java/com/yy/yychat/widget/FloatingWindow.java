/*
 * Overlay view, shown through WindowManager, that plays an animated background, follows the finger
 * when dragged and reacts to taps. A GestureDetector writes drags into the view's own layout
 * params and calls updateViewLayout. The owning service reads the final position back through
 * getWindowX and getWindowY. Type 1 uses the chat-room animation and opens the current voice room
 * on a single tap, and a double tap on either type is reported to the voice room manager.
 */
package com.yy.yychat.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.appmodel.AppModelHub;

/**
 * 浮动窗口View
 * FloatingWindow is showed by {@link com.yy.yychat.service.FloatWindowService}
 */
public class FloatingWindow extends RelativeLayout {

	/**
	 * A params object separate from the one passed to applyLayoutParams; dragging changes only
	 * this one.
	 */
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private Context context;
	private int statusBarHeight;
	private float touchOffsetX;
	private float touchOffsetY;
	private float rawTouchX;
	private float rawTouchY;
	private GestureDetector gestureDetector;
	private int windowType; // 1: chat room

	public FloatingWindow(Context context, int type) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = FloatingWindow.createDefaultParams();
		windowType = type;
		if (windowType == 1) {
			setBackgroundResource(R.anim.animation_floating_chatroom);
		} else {
			setBackgroundResource(R.anim.animation_floating);
		}
		// The background resource must be an animation list, because it is cast to
		// AnimationDrawable and started here.
		AnimationDrawable animationDrawable = (AnimationDrawable) getBackground();
		animationDrawable.start();
		gestureDetector = new GestureDetector(this.context, new GestureListener());
		// With long press off, a finger held still before moving still produces scroll events, so
		// a slow drag still moves the window.
		gestureDetector.setIsLongpressEnabled(false);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	public final int getWindowX() {
		return layoutParams.x;
	}

	public final int getWindowY() {
		return layoutParams.y;
	}

	/**
	 * Only x and y are copied into this view's params; its other fields keep the values from
	 * createDefaultParams.
	 */
	public final void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
		super.setLayoutParams(layoutParams);
		this.layoutParams.x = layoutParams.x;
		this.layoutParams.y = layoutParams.y;
	}

	public final void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}


	@Override public boolean onTouchEvent(MotionEvent event) {
		try {
			gestureDetector.onTouchEvent(event);
		} catch (Exception e) {
			Logger.exception(this, e);
		}
		// Always consumes the event so the detector sees the whole gesture. A detector exception
		// is logged, and the event is still consumed.
		return true;
	}

	/**
	 * 返回浮动窗口默认的布局参数
	 *
	 * @return LayoutParams
	 */
	public static WindowManager.LayoutParams createDefaultParams() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
		// versions use TYPE_PHONE.
		params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		// With left and top gravity, x and y are the window's top-left offsets in pixels.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// Not focusable keeps key input with the app underneath, and not touch modal lets touches
		// outside the window reach the windows behind it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;// 浮动窗口不可聚焦
		params.x = 0;
		params.y = 0;
		// 设置悬浮窗口长宽数据
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		return params;
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override public boolean onDown(MotionEvent event) {
			// The touch point inside the view, kept so the window does not jump under the finger
			// while dragged.
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			rawTouchX = event.getRawX();
			rawTouchY = event.getRawY() - statusBarHeight;
			return super.onDown(event);
		}

		@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			rawTouchX = e2.getRawX();
			rawTouchY = e2.getRawY() - statusBarHeight;
			// Example: a finger at raw (300, 500) with a 60-pixel status bar and a down offset of
			// (20, 30) gives x 280 and y 410.
			layoutParams.x = (int) (rawTouchX - touchOffsetX);
			layoutParams.y = (int) (rawTouchY - touchOffsetY);
			windowManager.updateViewLayout(FloatingWindow.this, layoutParams);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		/**
		 * Fires only once the detector has ruled out a double tap.
		 */
		@Override public boolean onSingleTapConfirmed(MotionEvent e) {
			if (windowType == 1) {
				ActivityNavigator.openCurrentVoice(context);
			}
			return super.onSingleTapConfirmed(e);
		}

		@Override public boolean onDoubleTap(MotionEvent e) {
			AppModelHub.INSTANCE.getVoiceRoomManager().onFloatingWindowDoubleTap();
			return super.onDoubleTap(e);
		}
	}

}
