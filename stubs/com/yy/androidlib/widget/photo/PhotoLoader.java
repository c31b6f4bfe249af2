// Stand-in for the outside com.yy.androidlib library: loads a picture from a web address, a
// file:// or content:// address or a plain file path on a worker thread, scaled down to about the
// screen size, and hands it to the main thread (null when it could not be read).
package com.yy.androidlib.widget.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class PhotoLoader {

    interface Callback {
        void onLoaded(Bitmap bitmap);
    }

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private PhotoLoader() {
    }

    static void load(final Context context, final String address, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final int max = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(read(context, address), max);
                } catch (IOException e) {
                    bitmap = null;
                } catch (RuntimeException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(result);
                    }
                });
            }
        });
    }

    private static byte[] read(Context context, String address) throws IOException {
        if (address == null) {
            throw new IOException("no address");
        }
        InputStream in;
        if (address.startsWith("http://") || address.startsWith("https://")) {
            in = new URL(address).openStream();
        } else if (address.startsWith("content://") || address.startsWith("file://")) {
            in = context.getContentResolver().openInputStream(Uri.parse(address));
        } else {
            in = new FileInputStream(address);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Bitmap decode(byte[] data, int max) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= max || bounds.outHeight / (sample * 2) >= max) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
