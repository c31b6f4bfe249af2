// Stand-in for the outside com.yy.androidlib library: a ListView that can be pulled down from its
// top to refresh (the listener hears it; r() ends it), that reports reaching its last row, and
// that has a footer for "loading more" (g), "failed, tap to retry" (h) and "no more" (i).
package com.yy.androidlib.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.androidlib.widget.pulltorefresh.internal.DefaultLoadingLayout;
import com.yy.androidlib.widget.pulltorefresh.internal.LoadingLayout;
import com.yy.yychat.R;

import java.util.Date;

public class PullToRefreshListView extends ListView implements PullToRefreshAdapterViewBase {

    private static final int FOOTER_NONE = 0, FOOTER_MORE = 1, FOOTER_FAILED = 2, FOOTER_NO_MORE = 3;

    private final FrameLayout headerFrame;
    private final LoadingLayout header;
    private final TextView footer;
    private OnRefreshListener refreshListener;
    private b_2 retryListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY = -1;
    private int footerState = FOOTER_NONE;
    private boolean lastItemReported;
    private Date lastRefresh;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = createLoadingLayout(context, Mode.PULL_FROM_START, null);
        headerFrame = new FrameLayout(context);
        headerFrame.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        headerFrame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        header.setVisibility(View.GONE);
        addHeaderView(headerFrame, null, false);

        footer = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerState == FOOTER_FAILED && retryListener != null) {
                    retryListener.onRetryClick();
                }
            }
        });
        addFooterView(footer, null, false);
        setFooterState(FOOTER_NONE);

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                boolean atEnd = visible > 0 && first + visible >= total;
                if (!atEnd) {
                    lastItemReported = false;
                } else if (!lastItemReported && footerState == FOOTER_MORE && !refreshing
                        && refreshListener != null) {
                    lastItemReported = true;
                    refreshListener.onLastItemVisible();
                }
            }
        });
    }

    /** Makes the header shown while pulling; subclasses give their own. */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new DefaultLoadingLayout(context);
    }

    /** Sets the refresh listener. */
    public void a(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** Sets who hears a tap on the "load failed" footer. */
    public void a(b_2 listener) {
        this.retryListener = listener;
    }

    /** True when the last refresh ended before the given time, or none has ended yet. */
    public boolean a(Date date) {
        return lastRefresh == null || lastRefresh.before(date);
    }

    /** Refresh complete: the header closes. */
    public void r() {
        refreshing = false;
        lastRefresh = new Date();
        setHeaderHeight(0);
        header.showPullLabel();
    }

    /** Footer: more rows come when the last row shows. */
    public void g() {
        setFooterState(FOOTER_MORE);
    }

    /** Footer: loading more failed, a tap retries. */
    public void h() {
        setFooterState(FOOTER_FAILED);
    }

    /** Footer: there are no more rows. */
    public void i() {
        setFooterState(FOOTER_NO_MORE);
    }

    /** Shows the refreshing header and asks the listener to refresh. */
    public void t() {
        startRefreshing();
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh();
        }
    }

    /** Shows the refreshing header; the caller loads. */
    public void u() {
        startRefreshing();
    }

    private void startRefreshing() {
        refreshing = true;
        header.setVisibility(View.VISIBLE);
        header.showHiddenViews();
        header.showRefreshingLabel();
        setHeaderHeight(refreshHeight());
        setSelection(0);
    }

    private int refreshHeight() {
        int h = header.getContentHeight();
        if (h <= 0) {
            header.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            h = header.getMeasuredHeight();
        }
        return h > 0 ? h : (int) (48 * getResources().getDisplayMetrics().density);
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerFrame.getLayoutParams();
        lp.height = Math.max(height, 0);
        // ListView measures a height of 0 as wrap-content: the hidden header leaves the frame empty
        header.setVisibility(lp.height == 0 ? View.GONE : View.VISIBLE);
        headerFrame.setLayoutParams(lp);
    }

    private void setFooterState(int state) {
        footerState = state;
        lastItemReported = false;
        switch (state) {
            case FOOTER_MORE:
                footer.setText(R.string.androidlib_loading_more);
                break;
            case FOOTER_FAILED:
                footer.setText(R.string.androidlib_load_failed_retry);
                break;
            case FOOTER_NO_MORE:
                footer.setText(R.string.androidlib_no_more);
                break;
            default:
                footer.setText("");
                break;
        }
        footer.setVisibility(state == FOOTER_NONE ? View.GONE : View.VISIBLE);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || refreshListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && atTop()) {
                    downY = ev.getY();
                }
                float pulled = downY < 0 ? 0 : (ev.getY() - downY) / 2;
                if (pulled > 0) {
                    pulling = true;
                    int threshold = refreshHeight();
                    header.setVisibility(View.VISIBLE);
                    header.showHiddenViews();
                    if (pulled >= threshold) {
                        header.showReleaseLabel();
                    } else {
                        header.showPullLabel();
                    }
                    header.onPull(pulled / threshold);
                    setHeaderHeight((int) pulled);
                    return true;
                } else if (pulling) {
                    pulling = false;
                    setHeaderHeight(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    float done = (ev.getY() - downY) / 2;
                    downY = -1;
                    if (ev.getAction() == MotionEvent.ACTION_UP && done >= refreshHeight()) {
                        t();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
