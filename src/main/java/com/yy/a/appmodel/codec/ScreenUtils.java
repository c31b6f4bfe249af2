/*
 * Reads the default display's size in pixels and converts density-independent pixels to pixels for
 * a context.
 */
package com.yy.a.appmodel.codec;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public final class ScreenUtils
{
  public static Point getScreenSize(Context context)
  {
    WindowManager windowManager = (WindowManager)context.getSystemService("window");
    Point point = new Point();
    Display display = windowManager.getDefaultDisplay();
    point.x = display.getWidth();
    point.y = display.getHeight();
    return point;
  }

  public static int getScreenWidth(Context context)
  {
    return getScreenSize(context).x;
  }

  public static int dpToPx(Context context, float dp)
  {
    // Rounds to the nearest pixel: 3 dp at density 2.75 is 8.25 and becomes 8, while 10 dp at
    // density 1.5 is exactly 15.
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }
}
