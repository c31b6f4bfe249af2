// Stand-in for the outside com.yy.androidlib library: the types shared by pull-to-refresh views.
package com.yy.androidlib.widget.pulltorefresh;

public interface PullToRefreshBase {

    /** Where a refresh can be pulled from. */
    enum Mode { PULL_FROM_START }

    interface OnRefreshListener {
        /** The user pulled the list down past the header and let go. */
        void onPullDownToRefresh();

        /** The last row came into view while more rows can be loaded. */
        void onLastItemVisible();
    }
}
