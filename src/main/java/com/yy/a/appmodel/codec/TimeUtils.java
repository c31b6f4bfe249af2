/*
 * Formats timestamps relative to today in the default time zone and checks calendar dates. Both
 * relative formatters compare local day numbers from localDay. They pick a localised format string
 * from resources by how many days back the time lies, then fill it with fields read from a
 * Calendar in the same zone.
 */
package com.yy.a.appmodel.codec;

import android.content.Context;

import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtils
{
  private static String dateFormat = null;
  private static String dayBeforeYesterdayText = null;
  private static String fullDateFormat = null;
  private static String fullDateTimeFormat = null;
  private static String separator = " ";
  private static String timeText = null;
  private static String yesterdayText = null;

  public static int currentTimeSeconds()
  {
    return (int)(System.currentTimeMillis() / 1000L);
  }

  private static long localDay(long timeMillis)
  {
    // The zone offset at that instant, daylight time included, shifts the epoch time to local wall
    // time before dividing by the 86,400,000 ms in a day. At UTC+8, 57,600,000 ms plus 28,800,000
    // gives 86,400,000, which is day 1: local midnight of the next day.
    return (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / 86400000L;
  }

  private static String formatHourMinute(String format, long timeMillis)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    Object[] args = new Object[2];
    args[0] = Integer.valueOf(hour);
    args[1] = Integer.valueOf(minute);
    // The resource format receives hour, then minute, as Integers, so it must take two integer
    // arguments in that order.
    return String.format(format, args);
  }

  // Returns 1 for a valid date, 0 otherwise; the non-lenient calendar throws on get().
  public static int isValidDate(int year, int month, int day)
  {
    int valid = 1;
    try
    {
      Calendar calendar = GregorianCalendar.getInstance();
      calendar.setLenient(false);
      // MONTH is 0-based, hence month - 1.
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, month - 1);
      calendar.set(Calendar.DAY_OF_MONTH, day);
      calendar.get(Calendar.YEAR);
    }
    catch (IllegalArgumentException e)
    {
      Logger.logException(TimeUtils.class, e);
      // Out-of-range input such as month 13 or day 0 ends up here and returns 0.
      valid = 0;
    }
    return valid;
  }

  public static String formatRelativeDateTime(Context context, long timeMillis)
  {
    // The difference counts whole days since the epoch, split at local midnight. 0 means today, 1
    // yesterday and 2 the day before. A negative or larger value falls through to the full date.
    long daysAgo = localDay(System.currentTimeMillis()) - localDay(timeMillis);
    if (daysAgo == 0L)
      return formatHourMinute(context.getString(R.string.time_format), timeMillis);
    if (daysAgo == 1L)
      return formatHourMinute(context.getString(R.string.str_yesterday_time), timeMillis);
    if (daysAgo == 2L)
      return formatHourMinute(context.getString(R.string.str_day_before_yesterday_time), timeMillis);
    String format = context.getString(R.string.str_date_time_format);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    int year = calendar.get(Calendar.YEAR);
    // Calendar.MONTH counts from 0, so 1 is added for display: March becomes 3.
    int month = 1 + calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    // The date-time format receives year, month, day, hour and minute, in that order, as Integers.
    Object[] args = new Object[5];
    args[0] = Integer.valueOf(year);
    args[1] = Integer.valueOf(month);
    args[2] = Integer.valueOf(day);
    args[3] = Integer.valueOf(hour);
    args[4] = Integer.valueOf(minute);
    return String.format(format, args);
  }

  public static String formatRelativeDate(Context context, long timeMillis)
  {
    // Uses the same day split as formatRelativeDateTime. Here only the same-day case shows a time:
    // yesterday and the day before show fixed words, and any other day shows the date alone.
    long daysAgo = localDay(System.currentTimeMillis()) - localDay(timeMillis);
    if (daysAgo == 0L)
      return formatHourMinute(context.getString(R.string.time_format), timeMillis);
    if (daysAgo == 1L)
      return context.getString(R.string.str_yesterday);
    if (daysAgo == 2L)
      return context.getString(R.string.str_day_before_yesterday);
    String format = context.getString(R.string.str_date_format);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    int year = calendar.get(Calendar.YEAR);
    int month = 1 + calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    Object[] args = new Object[3];
    args[0] = Integer.valueOf(year);
    args[1] = Integer.valueOf(month);
    args[2] = Integer.valueOf(day);
    return String.format(format, args);
  }
}
