/*
 * Builds a crash report from a stack-trace string and posts it through HttpSender to the crash
 * report path under the chat HTTP base URL. sendReport collects the app version and device fields
 * from Build. It trims the trace to its last cause for the description. The report id is a CRC32
 * of key stack lines, so identical traces get identical ids. Many of the fields are fixed strings.
 */
package com.yy.a.appmodel.codec;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.yy.androidlib.util.http.HttpParam;
import com.yy.androidlib.util.http.HttpSender;
import com.yy.yychat.appmodel.ChatHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public final class CrashLogSender
{
  private Context context;
  private String productId;

  public CrashLogSender(Context context, String productId)
  {
    this.context = context;
    this.productId = productId;
  }

  public final void sendReport(String crashLog)
  {
    String version = AppVersionUtils.getVersionName(this.context);
    List<HttpParam> params = new ArrayList<>();
    HttpParam.ParamType stringType = HttpParam.ParamType.String;
    params.add(new HttpParam(stringType, "product_id", this.productId));
    params.add(new HttpParam(HttpParam.ParamType.String, "product_lang", "zh-CN"));
    params.add(new HttpParam(HttpParam.ParamType.String, "product_ver", version));
    params.add(new HttpParam(HttpParam.ParamType.String, "product_ver_detail", version));
    // The id is computed from the full log; generateReportId applies extractCause itself.
    params.add(new HttpParam(HttpParam.ParamType.String, "report_id", Long.toString(generateReportId(crashLog))));
    params.add(new HttpParam(HttpParam.ParamType.String, "run_env", "0"));
    params.add(new HttpParam(HttpParam.ParamType.String, "type", "crash"));
    // The device string is split across two statements so that the radio version can be chosen by
    // API level in between.
    String deviceInfo = "IMID=" + Integer.toString(0) + ", UID=" + 0 + ", DISPLAY=" + Build.DISPLAY + ", Manufacturer=" + Build.MANUFACTURER + ", Brand=" + Build.BRAND + ", Model=" + Build.MODEL + ", Version=";
    String radioVersion;
    // Build.getRadioVersion exists from API 14 (ICE_CREAM_SANDWICH); older systems only have the
    // Build.RADIO field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      radioVersion = Build.getRadioVersion();
    else
      radioVersion = Build.RADIO;
    String customProperty = deviceInfo + radioVersion + ", Device=" + Build.DEVICE + ", SDKLevel=" + Build.VERSION.SDK_INT;
    String osVersion = Build.MANUFACTURER + ", " + Build.BRAND + ", " + Build.MODEL + ", " + Build.VERSION.RELEASE + ", " + Build.DEVICE;
    String description = extractCause(crashLog);
    // The description holds only the last cause section, cut to its first 6000 characters.
    if (description.length() > 6000)
      description = description.substring(0, 6000);
    params.add(new HttpParam(HttpParam.ParamType.String, "count_24hour", "1"));
    params.add(new HttpParam(HttpParam.ParamType.String, "custom_property", customProperty));
    params.add(new HttpParam(HttpParam.ParamType.String, "excep_addr", "0x6000ffee"));
    params.add(new HttpParam(HttpParam.ParamType.String, "excep_code", "0xc0000005"));
    params.add(new HttpParam(HttpParam.ParamType.String, "excep_discription", description));
    params.add(new HttpParam(HttpParam.ParamType.String, "excep_module", "Android"));
    params.add(new HttpParam(HttpParam.ParamType.String, "os_ver", osVersion));
    params.add(new HttpParam(HttpParam.ParamType.String, "user_action", "close"));
    params.add(new HttpParam(HttpParam.ParamType.String, "user_contact", ""));
    params.add(new HttpParam(HttpParam.ParamType.String, "user_discription", ""));
    params.add(new HttpParam(HttpParam.ParamType.String, "user_id", "0"));
    HttpSender.post(ChatHttpClient.getBaseUrl(this.context) + "/crashreport/crashreport.php", params, null);
  }

  // Keeps only the text after the last "Caused by:" marker, if there is one.
  private static String extractCause(String crashLog)
  {
    int index = crashLog.lastIndexOf("Caused by:");
    if (index >= 0)
      crashLog = crashLog.substring(index + "Caused by:".length());
    return crashLog;
  }

  // Report id is a CRC32 of the first frame's method, the last frame in this package and the exception line.
  private long generateReportId(String crashLog)
  {
    long id;
    try
    {
      String[] lines = extractCause(crashLog).split("\n");
      String exceptionLine = lines[0].trim();
      String firstFrame = lines[1];
      // indexOf(40) looks for '(', so the field "a.B.c(B.java:5)" becomes "a.B.c()". A frame
      // without '(' throws and also leads to the fallback id.
      String firstMethod = extractStackField(firstFrame).substring(0, extractStackField(firstFrame).indexOf(40)) + "()";
      String packageName = this.context.getPackageName();
      String ownFrame = null;
      int count = lines.length;
      // Each matching line overwrites ownFrame, so the last line that mentions this app's package
      // wins. If no line mentions it, the key contains "null".
      for (int i = 0; i < count; i++)
      {
        String line = lines[i];
        if (line.contains(packageName))
          ownFrame = extractStackField(line);
      }
      String key = firstMethod + "|" + ownFrame + "|" + exceptionLine;
      Log.d("CrashLogSender", key);
      CRC32 crc = new CRC32();
      // getBytes uses the platform default charset. CRC32 returns an unsigned 32-bit value held in
      // a long.
      crc.update(key.getBytes());
      id = crc.getValue();
    }
    catch (Exception e)
    {
      Log.e("CrashLogSender", "generate id error: " + e);
      // Every log that fails to parse shares this same fixed id.
      id = 9999L;
    }
    return id;
  }

  private static String extractStackField(String line)
  {
    // Field 1 is the text after the first space: tab + "at a.B.c(B.java:5)" gives
    // "a.B.c(B.java:5)". A line with no space throws ArrayIndexOutOfBoundsException.
    return line.split(" ")[1];
  }
}
