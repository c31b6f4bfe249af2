package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The camera preview surface CameraClient creates for live video. Once an aspect ratio
 * (width / height) is set, it measures itself to that ratio within the space it is given.
 */
public class VideoPreview extends SurfaceView {
    private float aspectRatio = 0.0f;

    public VideoPreview(Context context) {
        super(context);
    }

    public void setAspectRatio(float ratio) {
        if (ratio > 0 && ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio > 0 && width > 0 && height > 0) {
            if ((float) width / height > aspectRatio) {
                width = (int) (height * aspectRatio);
            } else {
                height = (int) (width / aspectRatio);
            }
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
