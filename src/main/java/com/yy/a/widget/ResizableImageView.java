/*
 * ImageView whose width comes from the parent and whose height follows the drawable's aspect
 * ratio. With no drawable, it falls back to normal ImageView measuring.
 */
package com.yy.a.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView, which will change its height according to the drawable set on
 * this view.
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Only the width spec's size is used; the height spec is ignored when a drawable is
            // present.
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying in float before dividing avoids integer truncation, and ceil rounds any
            // fraction up. For example, a width of 300 with a 200x100 drawable gives ceil(300 *
            // 100 / 200) = 150.
            int measuredHeight = (int) Math.ceil((float) measuredWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
