// Stand-in for the outside com.yy.androidlib library: the types shared by pull-to-refresh lists.
package com.yy.androidlib.widget.pulltorefresh;

public interface PullToRefreshAdapterViewBase extends PullToRefreshBase {

    /** Hears a tap on the "load failed" footer. */
    interface b_2 {
        void onRetryClick();
    }
}
