/*
 * Supplies the header view that CustomPullToRefreshListView uses instead of the library's default
 * loading layout. It inflates the chat-room header layout and switches its text between pull,
 * release and refreshing labels. It also shows or hides the text and progress bar on request. The
 * content height it reports comes from the inner layout.
 */
package com.yy.yychat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.androidlib.widget.pulltorefresh.internal.LoadingLayout;
import com.yy.yychat.R;

public class ChatRoomLoadingLayout extends LoadingLayout {

	/**
	 * Two full turns (720 degrees) about the view's center every 1200 ms at constant speed,
	 * restarting indefinitely.
	 */
	private final Animation rotateAnimation;
	static final Interpolator rotateInterpolator = new LinearInterpolator();

	private RelativeLayout innerLayout;
	private TextView headerText;
	private ProgressBar progressBar;

	private CharSequence pullLabel;
	private CharSequence refreshingLabel;
	private CharSequence releaseLabel;

	public ChatRoomLoadingLayout(Context context) {
		super(context);
		// Inflated into this layout itself, so the findViewById calls below search its own
		// children.
		LayoutInflater.from(context).inflate(R.layout.layout_chatroom_list_header, this);

		innerLayout = (RelativeLayout) findViewById(R.id.rl_inner);
		headerText = (TextView) findViewById(R.id.tv_chat_room_header_text);
		progressBar = (ProgressBar) findViewById(R.id.pb_chat_room_header_progress);


		// Label text is resolved once here, and the show*Label methods only reapply these stored
		// values.
		pullLabel = context.getString(R.string.chat_room_list_pull);
		refreshingLabel = context.getString(R.string.chat_room_list_refreshing);
		releaseLabel = context.getString(R.string.chat_room_list_release);

		rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(rotateInterpolator);
		rotateAnimation.setDuration(1200);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}


	@Override
	public final void onPull(float scaleOfLayout) {

	}

	@Override
	public final void showPullLabel() {
		if (null != headerText) {
			headerText.setText(pullLabel);
		}
	}

	@Override
	public final void showRefreshingLabel() {
		if (null != headerText) {
			headerText.setText(refreshingLabel);
		}
	}

	@Override
	public final void showHiddenViews() {

		// 4 is the value of View.INVISIBLE, so only views hidden by hideViews or hideProgressBar
		// are shown again; views set to GONE stay gone.
		if (4 == headerText.getVisibility()) {
			headerText.setVisibility(View.VISIBLE);
		}

		if (4 == progressBar.getVisibility()) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final int getContentHeight() {
		// Measured from the inner layout rather than from this view, and 0 until that layout has
		// been laid out.
		return innerLayout.getHeight();
	}

	@Override
	public final void hideProgressBar() {
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void hideViews() {
		// INVISIBLE rather than GONE keeps the header's size while its contents are hidden.
		if (headerText.getVisibility() == View.VISIBLE) {
			headerText.setVisibility(View.INVISIBLE);
		}
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void setLabel(String label) {
	}

	@Override
	public final void showReleaseLabel() {
		if (headerText != null) {
			headerText.setText(releaseLabel);
		}
	}
}
