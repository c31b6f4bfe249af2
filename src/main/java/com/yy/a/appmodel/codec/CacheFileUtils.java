/*
 * Provides path helpers for the cache, voice and image directories, a file copier, and instances
 * that write a Bitmap as JPEG. The static helpers split paths at the last separator. open builds
 * the file through DirectoryBase.createFile and the private constructor opens buffered streams on
 * it; compressBitmap writes into them and close flushes and closes them, in that order.
 */
package com.yy.a.appmodel.codec;

import android.content.Context;
import android.graphics.Bitmap;

import com.duowan.mobile.utils.DirectoryBase;
import com.duowan.mobile.utils.FileCopyUtils;
import com.duowan.mobile.utils.StringUtils;
import com.yy.androidlib.util.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheFileUtils extends DirectoryBase
{
  private BufferedOutputStream bufferedStream = null;
  private FileOutputStream fileStream = null;
  private File file;

  public static String getExtension(String path)
  {
    String name = getFileName(path);
    // Only the file name is searched, so a dot in a directory name doesn't count. The result keeps
    // the dot, so "a/b.png" gives ".png".
    int index = name.lastIndexOf('.');
    if (index != -1)
      return name.substring(index);
    return null;
  }

  public static String toJpegName(String path)
  {
    // The whole path is searched for the dot, unlike getExtension, and everything after it is
    // replaced: "x/pic.png" becomes "x/pic.jpg". A path with no dot returns null.
    int index = path.lastIndexOf('.');
    if (index != -1)
      return path.substring(0, index + 1) + "jpg";
    return null;
  }

  public static String getFileName(String path)
  {
    if (path == null)
      return null;
    // With no separator, lastIndexOf gives -1 and the whole path comes back, so "a.jpg" stays
    // "a.jpg".
    return path.substring(1 + path.lastIndexOf(File.separator));
  }

  public static String getCacheRoot()
  {
    // Unlike getVoiceDir and the image directory, no trailing separator is added.
    return getRootDir() + "/cache";
  }

  public static String getVoiceDir()
  {
    return getRootDir() + "/voice" + File.separator;
  }

  public static String getImageCachePath(String path)
  {
    // Keeps only the file name and places it under the image directory, creating that directory as
    // a side effect: "/sd/x/a.jpg" becomes the root dir plus "/image/a.jpg". A null or empty path
    // is returned unchanged.
    if (!StringUtils.isEmpty(path))
    {
      int index = path.lastIndexOf(File.separatorChar);
      if (index != -1)
        path = path.substring(index + 1);
      String imageDir = getRootDir() + "/image" + File.separator;
      DirectoryBase.makeDirs(imageDir);
      path = imageDir + path;
    }
    return path;
  }

  public static String getParentDir(String path)
  {
    if (!StringUtils.isEmpty(path))
    {
      // "a/b/c.jpg" gives "a/b". An empty path, or one without a separator, gives null.
      int index = path.lastIndexOf(File.separatorChar);
      if (index != -1)
        return path.substring(0, index);
    }
    return null;
  }

  private static void copyFile(File source, File target)
    throws IOException
  {
    int bufferSize = 1048576;
    FileInputStream input = null;
    // Any existing target is replaced. Failures to delete or create it are only logged; the
    // FileOutputStream below then opens or fails on its own.
    if (target.exists() && !target.delete())
      Logger.warn(CacheFileUtils.class, "delete file failed: %s", target);
    if (!target.createNewFile())
      Logger.warn(CacheFileUtils.class, "create file failed: %s", target);
    FileOutputStream output = null;
    try
    {
      input = new FileInputStream(source);
      output = new FileOutputStream(target);
      // Buffer is the file size, capped at 1 MB, or 4 KB when the size is unknown.
      int available = input.available();
      if (available == 0)
        bufferSize = 4096;
      else if (available < 1048576)
        bufferSize = available;
      byte[] buffer = new byte[bufferSize];
      while (true)
      {
        int read = input.read(buffer);
        // read returns -1 at end of file; the input is closed here and the output after the loop.
        if (read == -1)
        {
          input.close();
          break;
        }
        output.write(buffer, 0, read);
      }
      output.flush();
      output.close();
    }
    catch (IOException e)
    {
      // Both streams are closed and the exception is rethrown, which copyFileSafe turns into
      // false.
      if (input != null)
        input.close();
      if (output != null)
        output.close();
      throw e;
    }
  }

  public static boolean copyFileSafe(String sourcePath, String targetPath)
  {
    try
    {
      copyFile(new File(sourcePath), new File(targetPath));
      return true;
    }
    catch (Exception e)
    {
      Logger.error("YYFileUtils", "abc copy file failed: %s", e);
    }
    return false;
  }

  public static File getCacheFile(Context context, String name)
  {
    String path = context.getCacheDir() + File.separator + name;
    return new File(path);
  }

  public static boolean copyToCache(Context context, String path)
  {
    // The copy keeps the source file's name and is placed in the context's cache directory.
    return FileCopyUtils.copy(path, getCacheFile(context, getFileName(path)).getPath(), false);
  }

  public static CacheFileUtils open(String path)
    throws Exception
  {
    File file = DirectoryBase.createFile(getParentDir(path), getFileName(path));
    return new CacheFileUtils(file);
  }

  private CacheFileUtils(File file)
    throws Exception
  {
    this.file = file;
    this.fileStream = null;
    if (this.file == null)
      throw new Exception("YYFileOutput, can not create file output stream");
    if (this.fileStream == null)
      this.fileStream = new FileOutputStream(this.file);
    this.bufferedStream = new BufferedOutputStream(this.fileStream);
  }

  public final void compressBitmap(Bitmap bitmap)
  {
    // Quality 70 on the 0–100 scale. The bytes stay in the buffer until close flushes them.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, this.bufferedStream);
  }

  public final void close()
  {
    try
    {
      if (this.bufferedStream != null)
      {
        this.bufferedStream.flush();
        this.bufferedStream.close();
      }
      if (this.fileStream != null)
        this.fileStream.close();
    }
    catch (IOException e)
    {
      Logger.logException(this, e);
    }
  }
}
