// Stand-in for the outside com.yy.androidlib library: a settings row with a title (android:title
// in the layout) on the left; subclasses show their value on the right and report changes.
package com.yy.androidlib.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PreferenceView extends LinearLayout {

    public interface OnPreferenceChangeListener {
        void onPreferenceChange(PreferenceView preference, Object newValue);
    }

    private final TextView titleView;
    private OnPreferenceChangeListener listener;

    public PreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        setClickable(true);
        setBackgroundColor(0xFFFFFFFF);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        CharSequence title = a.getText(0);
        a.recycle();
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xFF212121);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getTitle() {
        CharSequence t = titleView.getText();
        return t == null ? null : t.toString();
    }

    /** The row's current value. */
    public abstract Object getValue();

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        this.listener = listener;
    }

    /** Tells the change listener the current value. */
    public void notifyValueChanged() {
        if (listener != null) {
            listener.onPreferenceChange(this, getValue());
        }
    }
}
