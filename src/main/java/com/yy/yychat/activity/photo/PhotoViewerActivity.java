/*
 * Full-screen viewer for a single image named in the intent. The image is loaded into a PhotoView,
 * load or save failures show a toast, and a tap closes the screen. Saving is offered only when the
 * "canSave" extra is true, and a successful save reports the saved file path.
 */
package com.yy.yychat.activity.photo;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.widget.photo.PhotoView;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragmentActivity;

/**
 * 〈單個圖片全屏显示〉
 */
public class PhotoViewerActivity extends BaseFragmentActivity {

    /**
     * Shared decode options: memory cache on, disk cache off, and RGB_565 at 2 bytes per pixel,
     * half of ARGB_8888, scaled with EXACTLY.
     */
    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(false).build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String picUrl = getIntent().getStringExtra("com.duowan.mobile.KEY_IMAGES");

        setContentView(R.layout.activity_im_photo_view);

        PhotoView photoView = (PhotoView) findViewById(R.id.pv_photo);
        // Saving is off unless the caller sets "canSave".
        photoView.setCanSave(getIntent().getBooleanExtra("canSave", false));
        photoView.setOnLoadingFailedListener(new PhotoView.OnLoadingFailedListener() {
            @Override
            public void onLoadingFailed() {
                ToastUtil.showStringRes(PhotoViewerActivity.this, R.string.load_image_fail);
            }
        });

        photoView.setOnSaveListener(new PhotoView.OnSaveListener() {

            @Override
            public void onSaveSuccess(String saveFilePath) {
                // The toast text is the success format string with the saved file path filled in.
                ToastUtil.show(PhotoViewerActivity.this,
                        PhotoViewerActivity.this.getString(R.string.format_save_success, saveFilePath));
            }


            @Override
            public void onSaveFail() {
                ToastUtil.showStringRes(PhotoViewerActivity.this, R.string.save_fail);
            }
        });

        photoView.setOnPhotoClickListener(new PhotoView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick() {
                PhotoViewerActivity.this.finish();
            }
        });
        // Loading starts after every listener is set, so an early failure or click still reaches
        // them.
        photoView.loadPhoto(picUrl);
    }
}
