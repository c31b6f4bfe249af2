// Stand-in for the outside com.yy.androidlib library: screen metrics.
package com.yy.androidlib.util.screen;

import android.content.Context;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
