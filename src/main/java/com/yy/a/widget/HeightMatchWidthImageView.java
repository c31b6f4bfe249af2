/*
 * ImageView that always measures as a square whose side is the width from the parent's spec.
 */
package com.yy.a.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeightMatchWidthImageView extends ImageView {
    public HeightMatchWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightMatchWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width size is taken whatever the spec mode is, and the height spec is ignored. For
        // example, a width spec of 300px gives a 300x300 view, whatever the drawable's size.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
