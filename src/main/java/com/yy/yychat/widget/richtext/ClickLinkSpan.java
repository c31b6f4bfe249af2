/*
 * A ClickableSpan that, when tapped, opens the link it was built with in the app's web view screen
 * through ActivityNavigator.
 */
package com.yy.yychat.widget.richtext;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yy.yychat.activity.ActivityNavigator;

public final class ClickLinkSpan extends ClickableSpan {
    public ClickLinkSpan(Context context, String link) {
        this.context = context;
        text = link;
    }

    @Override
    public final void onClick(View view) {
        ActivityNavigator.openWebView(context, text);
    }

    private Context context;
    private String text;
}
