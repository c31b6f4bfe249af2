// Stand-in for the outside com.image.loader library: decodes a local image file to a Bitmap.
package com.image.loader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapLoader {

    private static final BitmapLoader INSTANCE = new BitmapLoader();

    private BitmapLoader() {
    }

    public static BitmapLoader getInstance() {
        return INSTANCE;
    }

    public Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
