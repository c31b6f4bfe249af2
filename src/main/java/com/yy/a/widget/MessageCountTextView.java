/*
 * Badge text view with a fixed background and size taken from dimension resources. setCount hides
 * the badge for zero or negative counts and shows counts above 99 as "99+" with a separate text
 * size.
 */
package com.yy.a.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.yy.yychat.R;

/**
 * 用于显示消息条数的TextView
 */
public class MessageCountTextView extends TextView {

    public MessageCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageCountTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.drawable.bg_msg_count_notice);
        setHeight(context.getResources().getDimensionPixelOffset(R.dimen.msg_height));
        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.msg_width));
    }

    public final void setCount(int msgCount) {
        // Zero and negative counts both hide the badge and take no space.
        if (msgCount <= 0) {
            setVisibility(View.GONE);
        } else {
            String text;
            int textSize;
            // For example, 150 shows "99+" and 42 shows "42". textSize holds a dimension resource
            // id that is resolved below.
            if (msgCount > 99) {
                text = "99+";
                textSize = R.dimen.text_size_for_99;
            } else {
                text = String.valueOf(msgCount);
                textSize = R.dimen.text_size_for_normal_msg;
            }
            setText(text);
            // getDimension already returns pixels, so the PX unit keeps the value from being
            // scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
            // The badge is made visible again because an earlier count of zero may have hidden it.
            setVisibility(View.VISIBLE);
        }
    }

}
