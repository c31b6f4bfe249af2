/*
 * Base for screens that open a photo picker, prepare the picked files and return their new paths
 * under "selectedImages". onCreate has the subclass choose single or multi mode in configureMode,
 * then on a fresh start launches the subclass's picker intent with its request code.
 * onActivityResult extracts the picked paths and runs one background task per path. Each task
 * rewrites large or non-JPEG images as a rotated JPEG, copies the result into the image cache
 * under a content-hash name, and appends that name to processedPaths. In multi mode each finished
 * task calls completeSelection, which finishes only once every path is done; in single mode the
 * bitmap is shown, croppable when "crop" is set, and the confirm button finishes. Cache copies
 * gathered in tempFiles are deleted on completion or cancellation.
 */
package com.yy.yychat.activity.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.duowan.mobile.utils.DirectoryBase;
import com.duowan.mobile.utils.HashUtils;
import com.duowan.mobile.utils.StringUtils;
import com.duowan.mobile.utils.TextUtil;
import com.yy.a.appmodel.codec.BitmapScaler;
import com.yy.a.appmodel.codec.CacheFileUtils;
import com.yy.a.appmodel.codec.ScreenUtils;
import com.yy.a.appmodel.codec.TimeUtils;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.widget.cropper.CropImageView;
import com.yy.androidlib.widget.photo.ZoomImageView;
import com.yy.yychat.R;
import com.yy.yychat.misc.MainThreadAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotoActivity extends SherlockActivity {

    /**
     * Result paths in the order the tasks finish, not the order picked; background tasks add to
     * it, so it is locked on itself, and it is sent back as the result.
     */
    ArrayList<String>   processedPaths    = new ArrayList<String>();
    /**
     * Paths the picker returned; in multi mode their count is how many results completeSelection
     * waits for.
     */
    private List<String> selectedPaths;

    ZoomImageView       zoomImageView;
    ProgressBar         progressBar;
    CropImageView       cropImageView;

    /**
     * Set by configureMode during onCreate, before the layout is chosen from it.
     */
    boolean             singleMode;
    boolean             cropEnabled;

    /**
     * Cache copies made while processing, deleted by deleteTempFiles when the selection completes
     * or is cancelled.
     */
    List<File>          tempFiles         = new ArrayList<File>();

    /**
     * Last positive EXIF rotation found by any task; it is only written when a photo reports one.
     */
    int                 rotation          = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the layout choice below, because singleMode decides which layout is set.
        configureMode();
        cropEnabled = getIntent().getBooleanExtra("crop", false);
        if (singleMode) {
            setContentView(R.layout.activity_photo_view);
        } else {
            setContentView(R.layout.activity_loading);
        }
        
        // Only a fresh start launches the picker, so restoring the activity does not open a second
        // picker.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(createPickerIntent(), getRequestCode());
            } catch (Exception e) {
                Logger.error(this, "selectPhoto fail", e);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    protected final void setSingleMode(boolean single) {
        singleMode = single;
    }


    /**
     * Subclasses call setSingleMode here; it is the first thing onCreate runs after the
     * superclass.
     */
    protected abstract void configureMode();

    /**
     * Used both to launch the picker and to filter results in onActivityResult, so the two always
     * match.
     */
    protected abstract int getRequestCode();

    protected abstract Intent createPickerIntent();

    /**
     * Reads the picked paths out of the picker's result intent.
     */
    protected abstract ArrayList<String> extractSelectedPaths(Intent data);


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request are ignored and leave the screen as it is.
        if (getRequestCode() != requestCode)
            return;

        if (resultCode == RESULT_OK) {
            if (singleMode) {
                // Looked up only in single mode, because only the photo layout contains these
                // views.
                zoomImageView = (ZoomImageView) findViewById(R.id.ivt_photo);
                progressBar = (ProgressBar) findViewById(R.id.pb_photo_loading);
                cropImageView = (CropImageView) findViewById(R.id.civ_photo);
                findViewById(R.id.btn_photo_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With cropping on, the cropped bitmap is saved as "photo_clip_temp" plus
                        // the current time in seconds plus ".jpg" in the cache, and it replaces
                        // the first processed path.
                        if (cropEnabled) {
                            Bitmap bitmap = cropImageView.getCroppedImage();
                            if (bitmap != null) {
                                File clipPhoto = CacheFileUtils.getCacheFile(BasePhotoActivity.this, "photo_clip_temp"
                                        + TimeUtils.currentTimeSeconds() + ".jpg");
                                saveBitmap(bitmap, clipPhoto.getPath());
                                // set(0) needs at least one processed path; it points the result
                                // at the cropped file instead of the uncropped one.
                                processedPaths.set(0, clipPhoto.getPath());
                                completeSelection();
                            }
                        }

                        completeSelection();
                    }
                });
            }

            selectedPaths = extractSelectedPaths(data);

            // When StringUtils.isEmpty finds no picked paths, no task starts.
            if (!StringUtils.isEmpty(selectedPaths)) {
                for (String path : selectedPaths) {
                    // One task per picked path; the tasks run independently, so they can finish in
                    // any order.
                    new MainThreadAsyncTask() {
                        @Override
                        protected void onMainPreExecute() {
                            // While a photo is being decoded, both image views are hidden and only
                            // the progress bar is shown.
                            if (singleMode) {
                                zoomImageView.setVisibility(View.GONE);
                                cropImageView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        protected Object doInBackground(Object[] params) {
                            return processPhoto((String[]) params);
                        }

                        @Override
                        protected void onMainPostExecute(Object result) {
                            Bitmap photoBitmap = (Bitmap) result;
                            // A null bitmap, for example from a file that is not an image, cancels
                            // the whole selection, in multi mode too.
                            if (photoBitmap == null) {
                                cancelSelection();
                            } else {
                                if (singleMode) {
                                    if (cropEnabled) {
                                        zoomImageView.setVisibility(View.GONE);
                                        cropImageView.setVisibility(View.VISIBLE);
                                        // The old image and crop rectangle are cleared first, so a
                                        // new photo starts with a fresh crop area.
                                        cropImageView.clearImage();
                                        cropImageView.resetCropRect();
                                        cropImageView.setImageBitmap(photoBitmap);
                                    } else {
                                        zoomImageView.setVisibility(View.VISIBLE);
                                        cropImageView.setVisibility(View.GONE);
                                        zoomImageView.setImageBitmap(photoBitmap);
                                    }

                                    progressBar.setVisibility(View.GONE);
                                } else {
                                    // Each finished task tries to complete; with three picked
                                    // paths, the first two calls return and the third finishes.
                                    completeSelection();
                                }
                            }
                        }

                        private Bitmap processPhoto(String... params) {
                            String srcFilePath = params[0];

                            if (!BitmapScaler.isImageFile(srcFilePath)) {
                                return null;
                            }

                            // The EXIF orientation gives 90, 180 or 270, or 0 for anything else.
                            int degree = getCameraPhotoOrientation(srcFilePath);
                            if (degree > 0) {
                                rotation = degree;
                            }
                            
                            String photoPath = srcFilePath;

                            // Large or non-JPEG images are rewritten as a rotated JPEG in the cache
                            Rect imageBounds = BitmapScaler.getImageBounds(srcFilePath);
                            // For example, a 1200x600 ".jpg" or a 640x480 ".png" is rewritten,
                            // while a 640x480 ".jpg" is used as it is.
                            if ((imageBounds.width() > 800 || imageBounds.height() > 800)
                                    || !".jpg".equals(CacheFileUtils.getExtension(srcFilePath))) {
                                String resizedFileName = null;
                                // When copyToCache returns true, the cache copy is added to the temp
                                // files and the output name gets a "resize_" prefix.
                                if (CacheFileUtils.copyToCache(BasePhotoActivity.this, srcFilePath)) {
                                    tempFiles.add(CacheFileUtils.getCacheFile(BasePhotoActivity.this, CacheFileUtils.getFileName(srcFilePath)));
                                    resizedFileName = "resize_" + CacheFileUtils.getFileName(srcFilePath);
                                } else {
                                    resizedFileName = CacheFileUtils.getFileName(srcFilePath);
                                }


                                File resizedFile = CacheFileUtils.getCacheFile(BasePhotoActivity.this,
                                        CacheFileUtils.toJpegName(resizedFileName));
                                // Removes any earlier file with the same name before rotateImage
                                // writes the output.
                                resizedFile.delete();

                                // The matrix stays null when EXIF reports no rotation.
                                Matrix matrix = null;
                                if ( degree > 0 ) {
                                    matrix = new Matrix();
                                    matrix.postRotate(degree);
                                }
                                // If rotateImage fails, photoPath stays the source file.
                                if (BitmapScaler.rotateImage(srcFilePath, resizedFile.getPath(), matrix)) {
                                    photoPath = resizedFile.getPath();
                                }
                            }

                            // cacheImage is where the photo belongs in the image cache. It is
                            // copied only when that lies in a different directory than photoPath,
                            // and when the copy fails the photo is used from where it is.
                            String cacheImage = CacheFileUtils.getImageCachePath(photoPath);
                            String dir4Cache = DirectoryBase.getDirectory(photoPath);
                            String dir4Image = DirectoryBase.getDirectory(cacheImage);

                            if (!TextUtil.isEqual(dir4Cache, dir4Image, false) && !CacheFileUtils.copyFileSafe(photoPath, cacheImage)) {
                                cacheImage = photoPath;
                            }


                            File cacheFile = new File(cacheImage);
                            // The new name is the content hash plus the photo's extension, such as
                            // "<hash>.jpg", so identical images map to the same name. A photo
                            // used in place of its cache copy keeps its own name.
                            String newName = HashUtils.hashFile(cacheImage);
                            newName = CacheFileUtils.getParentDir(cacheImage) + File.separator + newName
                                    + CacheFileUtils.getExtension(photoPath);
                            Logger.debug(BasePhotoActivity.this, newName);
                            if (cacheImage.equals(photoPath)) {
                                newName = photoPath;
                            } else {
                                cacheFile.renameTo(new File(newName));
                            }

                            // When copyToCache reports a cache copy of photoPath, that copy is
                            // queued for deletion with the other temp files.
                            if (CacheFileUtils.copyToCache(BasePhotoActivity.this, photoPath)) {
                                tempFiles.add(CacheFileUtils.getCacheFile(BasePhotoActivity.this, CacheFileUtils.getFileName(photoPath)));
                            }

                            // Uses the same lock as completeSelection, so a count check never sees
                            // a half-finished add.
                            synchronized (processedPaths) {
                                processedPaths.add(newName);
                            }

                            // The bitmap is decoded to screen size for display. The path returned
                            // to the caller is newName.
                            return BitmapScaler.decodeImage(photoPath, ScreenUtils.getScreenSize(BasePhotoActivity.this));
                        }

                        // Maps the EXIF orientation tag to degrees; any other value maps to 0, and
                        // a file whose EXIF cannot be read is logged and also gives 0.
                        private int getCameraPhotoOrientation(String imagePath) {
                            int rotate = 0;
                            try {
                                File imageFile = new File(imagePath);

                                ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_NORMAL);

                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        rotate = 270;
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        rotate = 180;
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        rotate = 90;
                                        break;
                                }

                            } catch (Exception e) {
                                Logger.error(this, "getCameraPhotoOrientation", e);
                            }

                            return rotate;
                        }
                    }.execute(new String[]{path});
                }
            }
        } else {
            // Any result other than RESULT_OK, such as backing out of the picker, cancels and
            // deletes the temp files.
            cancelSelection();
        }

    }

    
    /**
     * Leaving the screen after any photo is processed discards the selection. Nothing is processed
     * yet while the picker is open, so launching the picker does not cancel, and a finished
     * selection keeps its result.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(processedPaths.size() > 0 && !isFinishing()){
            cancelSelection();
        }
    }


    /**
     * Finishes with RESULT_OK only when the selection is ready; otherwise the call does nothing.
     */
    final void completeSelection() {
        synchronized (processedPaths) {
            // && binds tighter than ||: single mode needs one processed path, and multi mode needs
            // one for every picked path.
            if (singleMode && processedPaths.size() > 0 || !singleMode && processedPaths.size() == selectedPaths.size()) {
                deleteTempFiles();

                Intent resultData = new Intent();
                resultData.putStringArrayListExtra("selectedImages", processedPaths);

                setResult(RESULT_OK, resultData);

                finish();
            }
        }
    }


    /**
     * Writes the bitmap to path, scaling it down with BitmapScaler first when either side is over
     * 800 pixels; returns false for a null bitmap or when writing throws.
     */
    final boolean saveBitmap(Bitmap bm, String path) {
        if (bm != null) {
            int maxSize = 800;
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();
            if (bmWidth > maxSize || bmHeight > maxSize) {
                Logger.info(this, "resizeBitmap %d", maxSize);
                bm = BitmapScaler.scaleDown(bm);
            }

            try {
                CacheFileUtils out = CacheFileUtils.open(path);
                out.compressBitmap(bm);
                out.close();
                return true;
            } catch (Exception e) {
                Logger.logException(this, e);
            }
        }
        return false;
    }


    /**
     * Deletes the temp files, reports RESULT_CANCELED and closes; this discards any paths already
     * processed.
     */
    public final void cancelSelection() {
        deleteTempFiles();
        setResult(RESULT_CANCELED);
        finish();
    }


    private void deleteTempFiles() {
        for (File file : tempFiles) {
            file.delete();
        }
    }

}
