/*
 * Connects the app to a native media library through one lazily created shared instance.
 * initialize stores the Context, starts a TaskQueue, finds the native library directory and a log
 * directory, and passes both to InitMediaLibrary, whose returned handle marks success.
 * uninitialize tears the native side down and clears the handle and Context so initialize can run
 * again. The remaining private helpers log per-level messages, post or cancel TaskQueue jobs, and
 * report network type, local IPv4 address and Wi-Fi signal level. They read the stored Context, so
 * they need a prior initialize.
 */
package com.duowan.mobile.mediaproxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.duowan.mobile.media.TaskQueue;
import com.duowan.mobile.utils.NetworkUtils;
import com.duowan.mobile.utils.YYSdkLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class MediaInterface
{
  /**
   * Shared instance returned by getInstance. It is set to null in the static block and built on
   * the first getInstance call.
   */
  private static MediaInterface            interfaceInstance;
  /**
   * Native handle returned by InitMediaLibrary. A positive value means the library is initialised;
   * it is 0 after a failed init or after uninitialize.
   */
  private long mediaInterfaceCtx;
  private String                           medialibraryPath;
  /**
   * Non-null once initialize has run, so it also acts as the "already initialised" flag. The
   * library-directory lookups and the network queries all read it.
   */
  private Context                          context;
  private ChannelSession                   channelSession;
  private TaskQueue                        taskQueue;
  
  public static MediaInterface getInstance()
  {
    if (interfaceInstance == null) {
      interfaceInstance = new MediaInterface();
    }
    return interfaceInstance;
  }
  
  public ChannelSession getChannelSession(Handler handler)
  {
    // The handler is used only on the first call; later calls return the existing session and
    // ignore the handler passed in.
    if (channelSession == null) {
      channelSession = new ChannelSession(handler);
    }
    return channelSession;
  }
  
  private MediaInterface()
  {
    this.mediaInterfaceCtx = 0L;
    this.medialibraryPath = null;
    
    this.context = null;
    
    this.channelSession = null;
    this.taskQueue = null;
  }
  
  @SuppressLint("UseSparseArrays")
  public boolean initialize(Context context, byte[] path)
  {
    // Only the first call, or the first call after uninitialize, does any work.
    if (this.context == null)
    {
      // Stored before GetLibraryPath runs, because getNativeLibDir and getGlobalLibDir both read
      // this.context.
      this.context = context;
      
      YYSdkLogger.debug(this, "InitTaskQueue");
      // putToQueue, putToExecutor and cancelTask do nothing while this queue is null, so it is
      // created and started before the native library is initialised.
      this.taskQueue = new TaskQueue();
      this.taskQueue.start();
      
      String libraryPath = GetLibraryPath();
      if (libraryPath == null) {
        // When no directory is found, the string "0" is passed to the native side in place of a
        // path.
        libraryPath = "0";
      }
      YYSdkLogger.infoFormat(this, "Library path: %s", new Object[] { libraryPath });
      
      // With no caller-supplied log path, logs go to yysdk/logs under the external storage root.
      if (path == null)
      {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (rootPath != null)
        {
          rootPath = rootPath + "/yysdk/logs";
          tryInitMediaLibrary(Build.VERSION.SDK_INT, libraryPath.getBytes(), rootPath.getBytes());
        }
        else
        {
          tryInitMediaLibrary(Build.VERSION.SDK_INT, libraryPath.getBytes(), null);
        }
      }
      else {
        tryInitMediaLibrary(Build.VERSION.SDK_INT, libraryPath.getBytes(), path);
      }
      // Zero or a negative handle counts as failure.
      if (this.mediaInterfaceCtx <= 0L) {
        YYSdkLogger.error(this, "Init media library failed.");
      }
      return this.mediaInterfaceCtx > 0L;
    }
    // Repeat calls report success without checking mediaInterfaceCtx again.
    return true;
  }
  
  public boolean uninitialize()
  {
    // A negative result is logged and a positive one is not; both make this method return false.
    // The handle and Context are cleared in every case.
    int result = DeinitMediaLibrary();
    this.mediaInterfaceCtx = 0L;
    this.context = null;
    if (result < 0) {
      YYSdkLogger.error(this, "Deinit media library failed.");
    }
    return result == 0;
  }
  
  public void tryInitMediaLibrary(int platformVersion, byte[] libPath, byte[] logFilePath)
  {
    try
    {
      // Any Exception thrown by the native call resets the handle to 0, which initialize then
      // reports as failure.
      this.mediaInterfaceCtx = InitMediaLibrary(platformVersion, libPath, logFilePath);
    }
    catch (Exception e)
    {
      this.mediaInterfaceCtx = 0L;
      YYSdkLogger.error(this, "InitMediaLibrary failed!");
    }
  }
  
  public void handleAppForegroundEvent()
  {
    HandleAppBecomeForeground();
  }
  
  public void handleAppBackgroundEvent()
  {
    HandleAppGotoBackground();
  }
  
  private String GetLibraryPath()
  {
    YYSdkLogger.debugFormat(this, "PLATFORM_VERSION = %d", new Object[] { Integer.valueOf(Build.VERSION.SDK_INT) });
    
    // The lookup tries ApplicationInfo.nativeLibraryDir first, then "lib" under the app data
    // directory. A candidate counts as valid only if it exists on disk.
    String libraryPath = getNativeLibDir();
    if (!isValidLibDir(libraryPath))
    {
      libraryPath = getGlobalLibDir();
      if (!isValidLibDir(libraryPath))
      {
        YYSdkLogger.error(this, "Failed to find lib dir.");
        libraryPath = null;
      }
    }
    // A trailing separator is added so the native side can append file names, e.g. "a/lib" becomes
    // "a/lib/".
    if ((libraryPath != null) && (!libraryPath.endsWith(File.separator))) {
      libraryPath = libraryPath + File.separator;
    }
    return libraryPath;
  }
  
  private String getNativeLibDir()
  {
    String result = null;
    try
    {
      PackageManager pm = this.context.getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(this.context.getPackageName(), 0);
      
      // The public field nativeLibraryDir is read by reflection. Any failure is logged at debug
      // level and yields null.
      Field field = ApplicationInfo.class.getField("nativeLibraryDir");
      String libraryPath = (String)field.get(packageInfo.applicationInfo);
      
      result = libraryPath;
    }
    catch (Exception e)
    {
      YYSdkLogger.debugFormat(this, "Cant get field for native lib dir", e);
    }
    return result;
  }
  
  private boolean isValidLibDir(String path)
  {
    if (path == null) {
      return false;
    }
    File file = new File(path);
    return file.exists();
  }
  
  private String getGlobalLibDir()
  {
    String result = null;
    if (this.context != null) {
      try
      {
        // The parent of getFilesDir() is the app's data directory, so this resolves to its "lib"
        // subdirectory.
        File file = new File(this.context.getFilesDir().getParent(), "lib");
        result = file.getAbsolutePath();
      }
      catch (Exception e)
      {
        YYSdkLogger.error(this, "Failed to new File in getGlobalLibDir.");
      }
    }
    return result;
  }
  
  private void logText(int level, int id, String text)
  {
    // Levels follow the kLog* constants below. Assert (5) is logged as an error like level 4, and
    // any value outside 0 to 5 is dropped silently.
    switch (level)
    {
    case 0: 
      YYSdkLogger.verboseFormat("MediaLibrary", "[module:%d] V: %s", new Object[] { Integer.valueOf(id), text });
      break;
    case 1: 
      YYSdkLogger.debugFormat("MediaLibrary", "[module:%d] D: %s", new Object[] { Integer.valueOf(id), text });
      break;
    case 2: 
      YYSdkLogger.infoFormat("MediaLibrary", "[module:%d] I: %s", new Object[] { Integer.valueOf(id), text });
      break;
    case 3: 
      YYSdkLogger.warnFormat("MediaLibrary", "[module:%d] W: %s", new Object[] { Integer.valueOf(id), text });
      break;
    case 4: 
    case 5: 
      YYSdkLogger.errorFormat("MediaLibrary", "[module:%d] E: %s", new Object[] { Integer.valueOf(id), text });
    }
  }
  
  private void putToQueue(long id, int type, int speed, int groupId, int delayTime)
  {
    if (this.taskQueue != null) {
      // The task is posted after delayTime, while putToExecutor posts at once. Both do nothing
      // before initialize has created the queue.
      this.taskQueue.postDelayedTask(id, type, speed, groupId, delayTime);
    }
  }
  
  private void putToExecutor(long id, int type, int speed, int groupId)
  {
    if (this.taskQueue != null) {
      this.taskQueue.postTask(id, type, speed, groupId);
    }
  }
  
  private void cancelTask(long id)
  {
    if (this.taskQueue != null) {
      this.taskQueue.cancelTask(id);
    }
  }
  
  private int getNetworkType()
  {
    return NetworkUtils.getNetworkType(this.context);
  }
  
  private int packAddress(byte[] bytes)
  {
    int result = 0;
    for (int i = 0; i < 4; i++) {
      result |= (bytes[i] & 0xFF) << (8 * i);
    }
    return result;
  }
  
  /**
   * Types 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE. Mobile returns -1 at once.
   * Any other case, or a Wi-Fi address of 0, falls through to scanning interfaces for the first
   * non-loopback IPv4 address. The result is -1 when nothing is found.
   */
  public synchronized int getLocalAddress(int networkType)
  {
    int result = -1;
    try
    {
      ConnectivityManager connectivity = (ConnectivityManager)this.context.getSystemService("connectivity");
      NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
      if (netInfo != null)
      {
        // The Wi-Fi branch runs only when both the active network and the caller's networkType are
        // Wi-Fi; every other combination comes here.
        if ((netInfo.getType() != 1) || (networkType != 1))
        {
          if (netInfo.getType() == 0)
          {
            YYSdkLogger.debug(this, "Not Support yet");
            return -1;
          }
          // Non-mobile, non-Wi-Fi cases keep -1 so the interface scan below runs.
          result = -1;
        }
        else
        {
          WifiManager wifiMng = (WifiManager)this.context.getSystemService("wifi");
          WifiInfo wifiInfo = wifiMng.getConnectionInfo();
          // This reads 0 when Wi-Fi has no address yet.
          result = wifiInfo.getIpAddress();
        }
      }
      else {
        result = -1;
      }
      // A negative value also triggers the scan, for example any address whose last octet is 128
      // or more, because that octet fills the sign byte.
      if (result <= 0)
      {
        // The labelled break leaves both loops at the first non-loopback IPv4 address, taking
        // interfaces in the order they are enumerated.
        scan: for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
        {
          for (Enumeration netLocal = ((NetworkInterface)en.nextElement()).getInetAddresses(); netLocal.hasMoreElements();)
          {
            InetAddress inetAddress = (InetAddress)netLocal.nextElement();
            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
            {
              result = packAddress(inetAddress.getAddress());
              break scan;
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      // On an exception, the method returns whatever result held when the exception was thrown, -1
      // if nothing was found yet.
      ex.printStackTrace();
    }
    return result;
  }
  
  public synchronized int getSignalLevel(int networkType)
  {
    try
    {
      ConnectivityManager connectivity = (ConnectivityManager)this.context.getSystemService("connectivity");
      NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
      // A level is reported only when both the active network and the requested type are Wi-Fi;
      // every other case returns -1.
      if ((netInfo != null) && (netInfo.getType() == 1) && (networkType == 1))
      {
        WifiManager wifiMng = (WifiManager)this.context.getSystemService("wifi");
        WifiInfo wifiInfo = wifiMng.getConnectionInfo();
        // With 5 levels, the RSSI maps to a value from 0 to 4.
        int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        YYSdkLogger.debugFormat(this, "getSignalLevel %d", new Object[] { Integer.valueOf(level) });
        return level;
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return -1;
  }
  
  static final String TAG            = "MediaLibrary";
  /**
   * These values match the case labels in logText.
   */
  static final int    kLogTrace      = 0;
  static final int    kLogDebug      = 1;
  static final int    kLogInfo       = 2;
  static final int    kLogWarning    = 3;
  static final int    kLogError      = 4;
  static final int    kLogAssert     = 5;
  
  private native long InitMediaLibrary(int platformVersion, byte[] libPath, byte[] logFilePath);
  
  private native int HandleAppBecomeForeground();
  
  private native int HandleAppGotoBackground();
  
  private native int DeinitMediaLibrary();
  
  /**
   * The libraries load once, when the class is initialised, with yycommonlib before medialibrary.
   * The native methods above can bind only after this.
   */
  static
  {
    System.loadLibrary("yycommonlib");
    System.loadLibrary("medialibrary");
    
    interfaceInstance = null;
  }
}
