// Stand-in for the outside com.yy.androidlib library: shows one zoomable picture loaded from an
// address, with a spinner while loading; a tap reports a click, a long press saves the picture
// to the device's Pictures folder when saving is allowed.
package com.yy.androidlib.widget.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoView extends FrameLayout {

    public interface OnLoadingFailedListener {
        void onLoadingFailed();
    }

    public interface OnSaveListener {
        void onSaveSuccess(String path);

        void onSaveFail();
    }

    public interface OnPhotoClickListener {
        void onPhotoClick();
    }

    private final ZoomImageView imageView;
    private final ProgressBar progressBar;
    private boolean canSave;
    private Bitmap bitmap;
    private String address;
    private OnLoadingFailedListener loadingFailedListener;
    private OnSaveListener saveListener;
    private OnPhotoClickListener photoClickListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ZoomImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick();
                }
            }
        });
        imageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!canSave || bitmap == null) {
                    return false;
                }
                save();
                return true;
            }
        });
    }

    public void setCanSave(boolean canSave) {
        this.canSave = canSave;
    }

    public void setOnLoadingFailedListener(OnLoadingFailedListener listener) {
        this.loadingFailedListener = listener;
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.saveListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    public void loadPhoto(final String url) {
        address = url;
        bitmap = null;
        imageView.setImageBitmap(null);
        progressBar.setVisibility(View.VISIBLE);
        PhotoLoader.load(getContext(), url, new PhotoLoader.Callback() {
            @Override
            public void onLoaded(Bitmap loaded) {
                if (!url.equals(address)) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (loaded == null) {
                    if (loadingFailedListener != null) {
                        loadingFailedListener.onLoadingFailed();
                    }
                    return;
                }
                bitmap = loaded;
                imageView.setImageBitmap(loaded);
            }
        });
    }

    private void save() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        boolean ok;
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            ok = false;
        }
        if (saveListener != null) {
            if (ok) {
                saveListener.onSaveSuccess(file.getAbsolutePath());
            } else {
                saveListener.onSaveFail();
            }
        }
    }
}
