/*
 * Writes a Bitmap to a file path as JPEG. The static create makes the parent directories and the
 * file, and the private constructor opens a buffered stream over a file stream. Callers then call
 * compressBitmap and finally close, which flushes the buffer so the bytes reach the file.
 */
package com.yy.a.appmodel.codec;

import android.graphics.Bitmap;

import com.duowan.mobile.utils.DirectoryBase;
import com.yy.androidlib.util.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapFileWriter
{
  private BufferedOutputStream bufferedStream = null;
  private FileOutputStream fileStream = null;
  private File file;

  private BitmapFileWriter(File file)
    throws BitmapFileWriter.WriteException, FileNotFoundException
  {
    this.file = file;
    this.fileStream = null;
    if (this.file == null)
      throw new WriteException("YYFileOutput, can not create file output stream");
    if (this.fileStream == null)
      this.fileStream = new FileOutputStream(this.file);
    this.bufferedStream = new BufferedOutputStream(this.fileStream);
  }

  public final void compressBitmap(Bitmap bitmap)
  {
    // JPEG quality 25 on the 0–100 scale, much lower than the 70 that CacheFileUtils uses.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 25, this.bufferedStream);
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

  public static BitmapFileWriter create(String path)
    throws BitmapFileWriter.WriteException, IOException
  {
    // The path must contain a separator, because everything before the last one is taken as the
    // directory: "/a/b/c.jpg" makes "/a/b".
    DirectoryBase.makeDirs(path.substring(0, path.lastIndexOf(File.separator)));
    File file = new File(path);
    // An existing file is reused and truncated when FileOutputStream opens it. If creation fails,
    // the null target makes the constructor throw WriteException.
    File target = (!file.exists() && !file.createNewFile()) ? null : file;
    return new BitmapFileWriter(target);
  }

  public final class WriteException extends Exception
  {
    public WriteException(String message)
    {
      super(message);
    }
  }
}
