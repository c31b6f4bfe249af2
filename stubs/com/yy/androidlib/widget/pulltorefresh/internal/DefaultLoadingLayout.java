// Stand-in for the outside com.yy.androidlib library: the plain header (spinner and label) a
// pull-to-refresh list uses unless a subclass gives its own.
package com.yy.androidlib.widget.pulltorefresh.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.yychat.R;

public class DefaultLoadingLayout extends LoadingLayout {

    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView label;

    public DefaultLoadingLayout(Context context) {
        super(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams(4 * pad, 4 * pad));
        label = new TextView(context);
        label.setPadding(pad, 0, 0, 0);
        content.addView(label);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        showPullLabel();
    }

    @Override
    public void onPull(float scaleOfLayout) {
        progressBar.setRotation(360 * scaleOfLayout);
    }

    @Override
    public void showPullLabel() {
        label.setText(R.string.androidlib_pull_to_refresh);
    }

    @Override
    public void showReleaseLabel() {
        label.setText(R.string.androidlib_release_to_refresh);
    }

    @Override
    public void showRefreshingLabel() {
        label.setText(R.string.androidlib_refreshing);
    }

    @Override
    public void showHiddenViews() {
        label.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideViews() {
        label.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getContentHeight() {
        return content.getHeight();
    }

    @Override
    public void setLabel(String text) {
        label.setText(text);
    }
}
