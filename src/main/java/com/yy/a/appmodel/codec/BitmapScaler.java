package com.yy.a.appmodel.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes, scales and rotates images; big pictures are kept at most 800 px on a side.
 */
public final class BitmapScaler {
    private static final int MAX_SIZE = 800;

    private BitmapScaler() {
    }

    /** True when the file decodes as an image. */
    public static boolean isImageFile(String path) {
        Rect bounds = getImageBounds(path);
        return bounds.width() > 0 && bounds.height() > 0;
    }

    public static Rect getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** Scales bitmap to fit inside maxWidth x maxHeight, keeping its shape. */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int w = Math.max(1, Math.round(width * ratio));
        int h = Math.max(1, Math.round(height * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Scales down to at most 800 px on a side; smaller bitmaps are returned as they are. */
    public static Bitmap scaleDown(Bitmap bitmap) {
        if (bitmap.getWidth() <= MAX_SIZE && bitmap.getHeight() <= MAX_SIZE) {
            return bitmap;
        }
        return scale(bitmap, MAX_SIZE, MAX_SIZE);
    }

    /** Decodes with the smallest power-of-two sample that still covers maxSize. */
    public static Bitmap decodeImage(String path, Point maxSize) {
        Rect bounds = getImageBounds(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.width(), bounds.height(), maxSize.x, maxSize.y);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes src to dst as a JPEG of at most 800 px a side, turned by matrix when one is given.
     */
    public static boolean rotateImage(String src, String dst, Matrix matrix) {
        Bitmap bitmap = decodeImage(src, new Point(MAX_SIZE, MAX_SIZE));
        if (bitmap == null) {
            return false;
        }
        bitmap = scaleDown(bitmap);
        if (matrix != null) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        if (maxWidth <= 0 || maxHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }
}
