/*
 * Reads yysdk/config.txt under external storage as one UTF-8 string, returning an empty string
 * when the file is absent or empty or when any read error is thrown, so callers cannot tell those
 * cases apart from an empty config.
 */
package com.bratevik.config;

import android.os.Environment;
import android.util.Log;

import com.duowan.mobile.utils.StoragePaths;

import java.io.File;
import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

public final class ConfigLoader
{
  public static String loadConfig()
  {
    String config;
    String sdPath = Environment.getExternalStorageDirectory().getPath();
    String cfgPath = sdPath + "/yysdk/config.txt";
    if (StoragePaths.isFileNonEmpty(cfgPath)) {
      try {
        FileInputStream in = new FileInputStream(new File(cfgPath));
        int size = in.available();
        byte[] bytes = new byte[size];
        in.read(bytes);
        config = EncodingUtils.getString(bytes, "UTF-8");
        in.close();
      }
      catch (Throwable e) {
        Log.e("YYSDK", "loadConfig.readSDFile exception, " + e);
        config = "";
      }
    }
    else
    {
      config = "";
      Log.i("YYSDK", "loadConfig.readSDFile file not exist");
    }
    return config;
  }
}
