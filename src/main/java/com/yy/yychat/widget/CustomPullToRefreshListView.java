/*
 * Pull-to-refresh list that replaces the library's loading views with a ChatRoomLoadingLayout.
 */
package com.yy.yychat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.yy.androidlib.widget.pulltorefresh.PullToRefreshBase;
import com.yy.androidlib.widget.pulltorefresh.PullToRefreshListView;
import com.yy.androidlib.widget.pulltorefresh.internal.LoadingLayout;

public class CustomPullToRefreshListView extends PullToRefreshListView {

	public CustomPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores mode and attrs, so every mode gets the same chat-room layout. Each layout is created
	 * invisible.
	 */
	@Override
	protected final LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
		final LoadingLayout layout = new ChatRoomLoadingLayout(context);
		layout.setVisibility(View.INVISIBLE);
		return layout;
	}
}
