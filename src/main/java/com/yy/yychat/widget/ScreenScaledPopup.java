/*
 * An ActionMenu whose item height and padding are fixed fractions of the screen's pixel size,
 * computed once at construction; a 1080x1920 display, for example, gives item height
 * (int)(1920*0.0134)=25 and padding 34 by 26.
 */
package com.yy.yychat.widget;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.yy.androidlib.widget.menu.ActionMenu;

public final class ScreenScaledPopup extends ActionMenu {

    public ScreenScaledPopup(SherlockFragmentActivity activity) {
        super(activity);
        initialize();
        
        // sizes are scaled to the screen dimensions
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int sw = dm.widthPixels, sh = dm.heightPixels;
        setItemHeight((int) (sh * 0.0134));
        setItemPadding((int) (sw * 0.0315), 
          (int) (sh * 0.0138));
    }
}
