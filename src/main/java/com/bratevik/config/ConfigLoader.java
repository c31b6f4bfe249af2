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
    String str2;
    String sdPath = Environment.getExternalStorageDirectory().getPath();
    String cfgPath = sdPath + "/yysdk/config.txt";
    Boolean Exists = Boolean.valueOf(StoragePaths.isFileNonEmpty(cfgPath));
    if (Exists.booleanValue()) {
      try {
        File localFile = new File(cfgPath);
        FileInputStream localFileInputStream = new FileInputStream(localFile);
        int i = localFileInputStream.available();
        byte[] arrayOfByte = new byte[i];
        localFileInputStream.read(arrayOfByte);
        str2 = EncodingUtils.getString(arrayOfByte, "UTF-8");
        localFileInputStream.close();
      }
      catch (Throwable localException) {
        Log.e("YYSDK", "loadConfig.readSDFile exception, " + localException);
        str2 = "";
      }
    }
    else
    {
      str2 = "";
      Log.i("YYSDK", "loadConfig.readSDFile file not exist");
    }
    return str2;
  }
}
