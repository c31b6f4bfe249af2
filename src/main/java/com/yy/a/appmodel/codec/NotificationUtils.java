/*
 * Posts a status-bar notification described by a NotificationParams holder, and cancels
 * notifications. Callers set the holder's fields, typically through fill, then pass it to
 * showNotification. showNotification copies the fields into a NotificationCompat builder and posts
 * under params.id, so a later post with the same id replaces the earlier one.
 */
package com.yy.a.appmodel.codec;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public final class NotificationUtils
{
  /**
   * Alternating off and on durations in milliseconds: wait 0, vibrate 200, wait 0, vibrate 200.
   */
  private static final long[] VIBRATE_PATTERN = { 0L, 200L, 0L, 200L };

  public static void showNotification(NotificationParams params)
  {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(params.context);
    builder.setWhen(System.currentTimeMillis());
    builder.setAutoCancel(params.autoCancel);
    // Re-posting an id that is still shown updates the notification without sounding or vibrating
    // again.
    builder.setOnlyAlertOnce(true);
    builder.setOngoing(params.ongoing);
    builder.setSmallIcon(params.smallIcon);
    builder.setContentTitle(params.title);
    builder.setContentText(params.text);
    builder.setTicker(params.ticker);
    // A false flag passes null, so no vibration is set; playSound works the same way for the sound
    // below.
    builder.setVibrate(params.vibrate ? VIBRATE_PATTERN : null);
    if (params.largeIcon != null)
      builder.setLargeIcon(params.largeIcon);
    // Sound bundled as an app resource
    Uri soundUri = Uri.parse("android.resource://" + params.context.getPackageName() + "/2131099648");
    builder.setSound(params.playSound ? soundUri : null);
    builder.setContentIntent(params.contentIntent);
    Notification notification = builder.build();
    ((NotificationManager)params.context.getSystemService("notification")).notify(params.id, notification);
  }

  public static void cancelAllNotifications(Context context)
  {
    ((NotificationManager)context.getSystemService("notification")).cancelAll();
  }

  /**
   * Cancels only the one fixed id used in the body; notifications posted under other ids stay.
   */
  public static void cancelNotification(Context context)
  {
    ((NotificationManager)context.getSystemService("notification")).cancel(305397763);
  }

  public static final class NotificationParams
  {
    public boolean autoCancel;
    public Bitmap largeIcon;
    public Context context;
    public PendingIntent contentIntent;
    public int id;
    public boolean ongoing;
    public boolean playSound;

    public final void fill(int id, Context context, PendingIntent contentIntent, int smallIcon, Bitmap largeIcon, String title, String text, String ticker, boolean vibrate, boolean playSound, boolean ongoing)
    {
      this.id = id;
      this.context = context;
      this.contentIntent = contentIntent;
      this.smallIcon = smallIcon;
      this.title = title;
      // autoCancel is forced to true whatever the caller wants, so tapping the notification
      // dismisses it. Set the field after fill to change this.
      this.autoCancel = true;
      this.ongoing = ongoing;
      this.text = text;
      this.ticker = ticker;
      this.vibrate = vibrate;
      this.playSound = playSound;
      this.largeIcon = largeIcon;
    }

    public String text;
    public String ticker;
    public String title;
    public int smallIcon;
    public boolean vibrate;
  }
}
