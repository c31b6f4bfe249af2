// Stand-in for the outside com.yy.androidlib library: a frame that shows one of a loading spinner,
// its content, an "empty" text or a fail view (with a tv_retry control). It follows the content's
// adapter: rows show the content, no rows show "empty".
package com.yy.androidlib.widget.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.androidlib.widget.pulltorefresh.PullToRefreshListView;
import com.yy.yychat.R;

public class LoadingAnimator extends FrameLayout {

    public interface OnFailListener {
        void onShowFailView(View failView);
    }

    private View contentView;
    private final ProgressBar loadingView;
    private final TextView emptyView;
    private final LinearLayout failView;
    private OnFailListener failListener;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (adapter.getCount() > 0) {
                showContent();
            } else {
                showEmpty();
            }
        }
    };

    public LoadingAnimator(Context context) {
        this(context, null);
    }

    public LoadingAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);

        emptyView = new TextView(context);
        emptyView.setText(R.string.androidlib_empty);
        emptyView.setGravity(Gravity.CENTER);

        failView = new LinearLayout(context);
        failView.setOrientation(LinearLayout.VERTICAL);
        failView.setGravity(Gravity.CENTER);
        TextView failText = new TextView(context);
        failText.setText(R.string.androidlib_load_failed);
        failView.addView(failText);
        TextView retry = new TextView(context);
        retry.setId(R.id.tv_retry);
        retry.setText(R.string.androidlib_retry);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        retry.setPadding(pad, pad, pad, pad);
        retry.setTextColor(0xFF1E88E5);
        failView.addView(retry);
    }

    /** A child given in the layout is the content view. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0 && contentView == null) {
            contentView = getChildAt(0);
        }
        addStateViews();
    }

    private void addStateViews() {
        if (loadingView.getParent() != null) {
            return;
        }
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(failView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(loadingView);
    }

    /**
     * Returns the content view showing the adapter: the layout's own child if it has one (given
     * the adapter when it is a list), else a pull-to-refresh list made here. Loading shows first.
     */
    @SuppressWarnings("unchecked")
    public View createContentView(ListAdapter adapter) {
        addStateViews();
        if (contentView == null) {
            contentView = new PullToRefreshListView(getContext());
            addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (contentView instanceof AdapterView) {
            ((AdapterView<ListAdapter>) contentView).setAdapter(adapter);
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        show(loadingView);
        return contentView;
    }

    public void setOnFailListener(OnFailListener listener) {
        this.failListener = listener;
    }

    public View getFailView() {
        return failView;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(contentView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    /** Shows the fail view, tells the fail listener, and returns the view. */
    public View showFailView() {
        show(failView);
        if (failListener != null) {
            failListener.onShowFailView(failView);
        }
        return failView;
    }

    private void show(View shown) {
        for (View v : new View[]{contentView, loadingView, emptyView, failView}) {
            if (v != null) {
                v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
            }
        }
    }
}
