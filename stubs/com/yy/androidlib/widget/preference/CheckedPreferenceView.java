// Stand-in for the outside com.yy.androidlib library: a settings row with an on/off box; a tap on
// the row or the box flips it and tells the listener.
package com.yy.androidlib.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CheckedPreferenceView extends PreferenceView {

    public interface OnCheckedChangeListener {
        void onCheckedChange(CheckedPreferenceView view, boolean checked);
    }

    private final CheckBox checkBox;
    private OnCheckedChangeListener listener;

    public CheckedPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkBox = new CheckBox(context);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (listener != null) {
                    listener.onCheckedChange(CheckedPreferenceView.this, checked);
                }
                notifyValueChanged();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.toggle();
            }
        });
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public Object getValue() {
        return checkBox.isChecked();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
