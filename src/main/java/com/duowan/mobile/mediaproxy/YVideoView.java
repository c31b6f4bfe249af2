/*
 * A SurfaceView backed by a native view context that is created in init and freed in release. The
 * SurfaceHolder callbacks pass the surface, its size and a created/destroyed state (0 or 1) to
 * that context. Link calls attach or detach video streams, and setters adjust scale mode, rotation
 * and clear colour. A second, Canvas-based path works apart from the surface hand-off:
 * createByteBuffer allocates a Bitmap and a matching direct buffer, and drawCanvas copies that
 * buffer into the Bitmap and draws it. getVideoScreenshot reads the native view's current picture
 * into an ARGB Bitmap.
 */
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.duowan.mobile.utils.YYSdkLogger;

import java.nio.ByteBuffer;

public class YVideoView
  extends SurfaceView
  implements SurfaceHolder.Callback
{
  public static final int    kScaleModeFillParent   = 0;
  public static final int    kScaleModeAspectFit    = 1;
  public static final int    kScaleModeClipToBounds = 2;
  public static final int    kRotateAngle0          = 0;
  public static final int    kRotateAngle90         = 1;
  public static final int    kRotateAngle180        = 2;
  public static final int    kRotateAngle270        = 3;
  
  /**
   * Native view handle from CreateView; it is 0 after release.
   */
  private long context = 0L;
  /**
   * Stored by setClearColor and passed to drawColor in drawCanvas.
   */
  private int              bgColor        = 0;
  private Bitmap           drawBmp        = null;
  private ByteBuffer       bmpByteBuffer  = null;
  private int              picWidth       = 0;
  private int              picHeight      = 0;
  private static final int kSurfaceCreated   = 0;
  private static final int kSurfaceDestroyed = 1;
  /**
   * The caller must set both to positive values before getVideoScreenshot, or it returns null.
   */
  public int               screenshotWidth  = 0;
  public int               screenshotHeight = 0;
  
  public YVideoView(Context context)
  {
    super(context);
    
    init(true);
  }
  
  public YVideoView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    
    init(true);
  }
  
  public YVideoView(Context context, boolean isRgb)
  {
    super(context);
    
    init(isRgb);
  }
  
  private void init(boolean isRgb)
  {
    YYSdkLogger.info(this, "[call] YVideoView.init");
    
    SurfaceHolder holder = getHolder();
    
    holder.addCallback(this);
    setFocusable(true);
    // Before layout these are normally 0; surfaceChanged later sends the real size through
    // ChangeFrame.
    int width = getWidth();
    int height = getHeight();
    
    this.context = CreateView(width, height, isRgb);
  }
  
  public void release()
  {
    YYSdkLogger.info(this, "[call] YVideoView.release");
    try
    {
      // The callback is removed before the native view is freed, so surface events stop reaching
      // the released context.
      getHolder().removeCallback(this);
      if (this.drawBmp != null)
      {
        this.drawBmp.recycle();
        this.drawBmp = null;
        this.bmpByteBuffer = null;
      }
      ReleaseView(this.context);
      this.context = 0L;
      if (this.drawBmp != null)
      {
        this.drawBmp.recycle();
        this.drawBmp = null;
        this.bmpByteBuffer = null;
      }
    }
    finally {}
  }
  
  public long getViewContext()
  {
    return this.context;
  }
  
  public boolean setScaleMode(int scaleMode)
  {
    return SetScaleMode(this.context, scaleMode);
  }
  
  public boolean setRotateAngle(int rotateAngle)
  {
    return SetRotageAngle(this.context, rotateAngle);
  }
  
  public boolean setClearColor(int color)
  {
    this.bgColor = color;
    // Each channel from 0 to 255 is cast to a signed byte; values above 127 become negative but
    // keep the same bits.
    return SetClearColor(this.context, (byte)Color.red(this.bgColor), (byte)Color.green(this.bgColor), (byte)Color.blue(this.bgColor));
  }
  
  public boolean linkToVideo(long connId, long stream)
  {
    int result = LinkToVideoStream(this.context, connId, stream);
    // stream >> 32 logs the upper 32 bits of the stream id.
    YYSdkLogger.infoFormat(this, "[call] YVideoView.unlinkFromVideo %d %d %d", new Object[] { Long.valueOf(0xFFFFFFFF & connId), Long.valueOf(stream >> 32), Integer.valueOf(result) });
    return result == 0;
  }
  
  public boolean unlinkFromVideo(long connId, long stream)
  {
    int result = UnlinkFromVideoStream(this.context, connId, stream);
    YYSdkLogger.infoFormat(this, "[call] YVideoView.unlinkFromVideo %d %d %d", new Object[] { Long.valueOf(0xFFFFFFFF & connId), Long.valueOf(stream >> 32), Integer.valueOf(result) });
    return result == 0;
  }
  
  public boolean isLinkToVideo(long connId, long stream)
  {
    return IsLinkToVideoStream(this.context, connId, stream);
  }
  
  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    YYSdkLogger.infoFormat(this, "Surface created, context: %d.", new Object[] { Long.valueOf(this.context) });
    
    ChangeSurface(this.context, holder.getSurface());
    // State 0 matches kSurfaceCreated and 1 (in surfaceDestroyed) matches kSurfaceDestroyed.
    SetSurfaceState(this.context, 0);
  }
  
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    YYSdkLogger.infoFormat(this, "change frame, width: %d, height: %d, context: %d", new Object[] { Integer.valueOf(width), Integer.valueOf(height), Long.valueOf(this.context) });
    
    // The native frame covers the whole surface from its origin.
    ChangeFrame(this.context, 0, 0, width, height);
  }
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    YYSdkLogger.infoFormat(this, "Surface destroyed, context: %d.", new Object[] { Long.valueOf(this.context) });
    
    SetSurfaceState(this.context, 1);
  }
  
  public ByteBuffer createByteBuffer(int width, int height, int bitCount)
  {
    if (this.drawBmp != null)
    {
      this.drawBmp.recycle();
      this.drawBmp = null;
      this.bmpByteBuffer = null;
    }
    this.picWidth = width;
    this.picHeight = height;
    // Only 32-bit ARGB_8888 and 16-bit RGB_565 are supported.
    if (bitCount == 32)
    {
      this.drawBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
    else
    {
      if (bitCount == 16) {
        this.drawBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      } else {
        // By this point any earlier bitmap and buffer have been dropped, so drawCanvas logs an
        // error until a valid call succeeds.
        return null;
      }
    }
    if (this.bmpByteBuffer == null) {
      try
      {
        // The size matches the bitmap's pixel data: 16 bits at 320x240 gives 2*320*240 = 153,600
        // bytes.
        this.bmpByteBuffer = ByteBuffer.allocateDirect(bitCount / 8 * width * height);
      }
      catch (Throwable e)
      {
        YYSdkLogger.error(this, e.getMessage());
      }
    }
    return this.bmpByteBuffer;
  }
  
  public Bitmap getVideoScreenshot()
  {
    Bitmap mBitmap = null;
    
    byte[] pixel = GetCurrentPictureData(this.context);
    // pixel must hold at least screenshotWidth*screenshotHeight*4 bytes, because
    // copyPixelsFromBuffer throws when its buffer is too small.
    if ((pixel != null) && (this.screenshotWidth > 0) && (this.screenshotHeight > 0))
    {
      mBitmap = Bitmap.createBitmap(this.screenshotWidth, this.screenshotHeight, Bitmap.Config.ARGB_8888);
      
      ByteBuffer mBitmapBuffer = ByteBuffer.wrap(pixel);
      mBitmap.copyPixelsFromBuffer(mBitmapBuffer);
    }
    return mBitmap;
  }
  
  public void drawCanvas(int left, int top, int right, int bottom, int width)
  {
    if (this.bmpByteBuffer == null)
    {
      YYSdkLogger.error(this, "Invalid draw canvas request, byte buffer is not found!");
    }
    else
    {
      if ((this.drawBmp == null) || (this.drawBmp.isRecycled()))
      {
        YYSdkLogger.error(this, "Invalid draw canvas request, draw bitmap is not found!");
      }
      else
      {
        // The source width comes from the caller's width argument, not from picWidth, so only that
        // many columns of the bitmap are drawn.
        Rect src = new Rect(0, 0, width, this.picHeight);
        Rect target = new Rect(left, top, right, bottom);
        try
        {
          // copyPixelsFromBuffer reads from the buffer's position and advances it, so without a
          // rewind the next frame would start at the end.
          this.bmpByteBuffer.rewind();
          this.drawBmp.copyPixelsFromBuffer(this.bmpByteBuffer);
          // lockCanvas returns null when the surface is not available, for example after
          // surfaceDestroyed.
          Canvas canvas = getHolder().lockCanvas();
          if (canvas != null)
          {
            // With PorterDuff.Mode.CLEAR, drawColor ignores the colour and clears the canvas to
            // transparent before the bitmap is drawn.
            canvas.drawColor(this.bgColor, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(this.drawBmp, src, target, null);
            getHolder().unlockCanvasAndPost(canvas);
          }
          else
          {
            YYSdkLogger.error(this, "Lock canvas failed!");
          }
        }
        catch (Throwable e)
        {
          YYSdkLogger.error(this, e.getMessage());
        }
      }
    }
  }
  
  private native long CreateView(int width, int height, boolean isRgb);
  
  private native void ReleaseView(long viewContext);
  
  private native boolean SetScaleMode(long viewContext, int scaleMode);
  
  private native boolean SetRotageAngle(long viewContext, int rotateAngle);
  
  private native boolean SetClearColor(long viewContext, byte red, byte green, byte blue);
  
  private native int LinkToVideoStream(long viewContext, long connId, long stream);
  
  private native int UnlinkFromVideoStream(long viewContext, long connId, long stream);
  
  private native boolean IsLinkToVideoStream(long viewContext, long connId, long stream);
  
  private native void ChangeSurface(long viewContext, Object surface);
  
  private native void ChangeFrame(long viewContext, int left, int top, int width, int height);
  
  private native void SetSurfaceState(long viewContext, int state);
  
  private native byte[] GetCurrentPictureData(long viewContext);
  
  static
  {
    System.loadLibrary("yycommonlib");
    System.loadLibrary("medialibrary");
  }
}
