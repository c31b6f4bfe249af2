/*
 * Wraps one named, private SharedPreferences file. Keys can be any object, converted with
 * toString, so enum constants and strings both work. Writes use commit, which is synchronous, and
 * return whether it succeeded. Reads fall back to a default when the stored value has another
 * type.
 */
package com.yy.a.appmodel.codec;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.androidlib.util.log.Logger;

public class PreferenceHelper
{
  private final SharedPreferences preferences;

  public PreferenceHelper(Context context, String name)
  {
    this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public final boolean putString(Object key, String value)
  {
    return this.preferences.edit().putString(key.toString(), value).commit();
  }

  public final boolean putBoolean(Object key, boolean value)
  {
    return this.preferences.edit().putBoolean(key.toString(), value).commit();
  }

  public final String getString(Object key, String defaultValue)
  {
    try
    {
      // A ClassCastException, raised when the key holds a non-string value, leaves defaultValue as
      // it was passed in.
      defaultValue = this.preferences.getString(key.toString(), defaultValue);
    }
    catch (ClassCastException e)
    {
      Logger.error(this, "get preference value failed, entry: %s, exception: %s", key, e);
    }
    return defaultValue;
  }

  public final int getInt(Object key)
  {
    int value = 0;
    try
    {
      // A missing key and a wrongly typed value both give 0, so a stored 0 can't be told apart
      // from absence. getBoolean behaves the same way with false.
      value = this.preferences.getInt(key.toString(), 0);
    }
    catch (ClassCastException e)
    {
      Logger.error(this, "get preference value failed, entry: %s, exception: %s", key, e);
    }
    return value;
  }

  public final boolean getBoolean(Object key)
  {
    boolean value = false;
    try
    {
      value = this.preferences.getBoolean(key.toString(), false);
    }
    catch (ClassCastException e)
    {
      Logger.error(this, "get preference value failed, entry: %s, exception: %s", key, e);
    }
    return value;
  }

  public final boolean remove(Object key)
  {
    return this.preferences.edit().remove(key.toString()).commit();
  }
}
