// Stand-in for the outside com.yy.androidlib library: the header a pull-to-refresh list shows
// while it is pulled and while it refreshes.
package com.yy.androidlib.widget.pulltorefresh.internal;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        super(context);
    }

    /** @param scaleOfLayout pulled distance over the content height */
    public abstract void onPull(float scaleOfLayout);

    public abstract void showPullLabel();

    public abstract void showReleaseLabel();

    public abstract void showRefreshingLabel();

    public abstract void showHiddenViews();

    public abstract void hideViews();

    public abstract void hideProgressBar();

    public abstract int getContentHeight();

    public abstract void setLabel(String label);
}
