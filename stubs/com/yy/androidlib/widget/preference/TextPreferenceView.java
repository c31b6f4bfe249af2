// Stand-in for the outside com.yy.androidlib library: a settings row whose value is a text shown
// on the right (null until set).
package com.yy.androidlib.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextPreferenceView extends PreferenceView {

    private final TextView valueView;
    private String content;

    public TextPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueView = new TextView(context);
        valueView.setTextColor(0xFF757575);
        valueView.setSingleLine(true);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(String content) {
        this.content = content;
        valueView.setText(content);
    }

    public String getContent() {
        return content;
    }

    @Override
    public Object getValue() {
        return content;
    }

    public void setValueColor(int color) {
        valueView.setTextColor(color);
    }
}
