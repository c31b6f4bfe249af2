/*
 * Wraps a native render-frame context that is created in the constructor and linked to or unlinked
 * from a video stream by channel. render() asks the native side to produce a frame for that
 * context. The Java side holds a direct ByteBuffer sized by createByteBufferIfNeed, plus
 * plane-layout values stored by setYUVBufferInfo, and exposes them through getters. release frees
 * the native context and drops the buffer.
 */
package com.duowan.mobile.mediaproxy;

import android.util.Log;

import com.duowan.mobile.utils.YYSdkLogger;

import java.nio.ByteBuffer;

public class RenderFrameBuffer
{
  public static final int FORMAT_RGB = 0;
  public static final int FORMAT_NV12 = 1;
  public static final int FORMAT_I420 = 2;
  public static final int FORMAT_RGB565 = 3;
  public static final int FORMAT_UNKNOWN = 4;
  
  /**
   * This is -1 until the constructor stores the native handle, and 0 after release.
   */
  private long mContext = -1L;
  private ByteBuffer mFrameBuffer = null;
  
  private int mWidth = 0;
  private int mHeight = 0;
  private int mPixWidth = 0;
  
  /**
   * The default is FORMAT_UNKNOWN until the constructor or setYUVBufferInfo changes it.
   */
  private int mFrameFormat = 4;
  private int mWidthY = 0;
  private int mHeightY = 0;
  private int mWidthUV = 0;
  private int mHeightUV = 0;
  private int mOffsetY = 0;
  private int mOffsetU = 0;
  private int mOffsetV = 0;
  
  public RenderFrameBuffer(boolean isRgb)
  {
    if (!isRgb) {
      // A non-RGB buffer starts out reporting FORMAT_RGB565 (3).
      this.mFrameFormat = 3;
    }
    this.mContext = createRenderFrameBufferContext(isRgb);
  }
  
  public boolean linkToStream(long renderContext, long channelId)
  {
    int result = linkToVideoStream(this.mContext, renderContext, channelId);
    // The native call returns 0 on success.
    return result == 0;
  }
  
  public boolean unLinkFromStream(long renderContext, long channelId)
  {
    int result = unLinkFromVideoStream(this.mContext, renderContext, channelId);
    return result == 0;
  }
  
  public boolean render()
  {
    return renderFrame(this.mContext);
  }
  
  public ByteBuffer getFrame()
  {
    return this.mFrameBuffer;
  }
  
  public int getWidth()
  {
    return this.mWidth;
  }
  
  public int getHeight()
  {
    return this.mHeight;
  }
  
  public int getPixWidth()
  {
    return this.mPixWidth;
  }
  
  public int getFrameFormat()
  {
    return this.mFrameFormat;
  }
  
  public int getWidthY()
  {
    return this.mWidthY;
  }
  
  public int getHeightY()
  {
    return this.mHeightY;
  }
  
  public int getWidthUV()
  {
    return this.mWidthUV;
  }
  
  public int getHeightUV()
  {
    return this.mHeightUV;
  }
  
  public int getOffsetY()
  {
    return this.mOffsetY;
  }
  
  public int getOffsetU()
  {
    return this.mOffsetU;
  }
  
  public int getOffsetV()
  {
    return this.mOffsetV;
  }
  
  public ByteBuffer createByteBufferIfNeed(int width, int height, int bitCount, int pixTotalWidth)
  {
    // Only width and height decide reuse; a changed bitCount or pixTotalWidth alone keeps the old
    // buffer.
    if ((this.mWidth == width) && (this.mHeight == height) && (this.mFrameBuffer != null)) {
      return this.mFrameBuffer;
    }
    this.mWidth = width;
    this.mHeight = height;
    this.mPixWidth = pixTotalWidth;
    
    Log.d("createByteBufferIfNeed", new StringBuilder().append("width ").append(width).append(" height ").append(height).append(" pixwidth ").append(pixTotalWidth).toString());
    try
    {
      // The size is bytes per pixel times the pixel count: 32 bits at 640x480 gives 4*640*480 =
      // 1,228,800 bytes. bitCount/8 uses integer division.
      this.mFrameBuffer = ByteBuffer.allocateDirect(bitCount / 8 * width * height);
    }
    catch (Throwable e)
    {
      // If allocation fails, the failure is logged and mFrameBuffer keeps its previous value,
      // which is null on the first call.
      YYSdkLogger.error(this, e.getMessage());
    }
    return this.mFrameBuffer;
  }
  
  /**
   * Stores the frame format and the Y/U/V plane sizes and offsets for the getters, replacing the
   * format set in the constructor.
   */
  public void setYUVBufferInfo(int frameFormat, int widthY, int heightY, int widthUV, int heightUV, int offsetY, int offsetU, int offsetV)
  {
    this.mFrameFormat = frameFormat;
    this.mWidthY = widthY;
    this.mHeightY = heightY;
    this.mWidthUV = widthUV;
    this.mHeightUV = heightUV;
    this.mOffsetY = offsetY;
    this.mOffsetU = offsetU;
    this.mOffsetV = offsetV;
  }
  
  public void release()
  {
    release(this.mContext);
    
    this.mFrameBuffer = null;
    // Zeroed so any later native call receives 0 rather than the freed handle.
    this.mContext = 0L;
  }
  
  public long getContext()
  {
    return this.mContext;
  }
  
  private native void release(long context);
  
  private native long createRenderFrameBufferContext(boolean isRgb);
  
  private native int linkToVideoStream(long context, long renderContext, long channelId);
  
  private native int unLinkFromVideoStream(long context, long renderContext, long channelId);
  
  private native boolean renderFrame(long context);
  
  static
  {
    System.loadLibrary("yycommonlib");
    System.loadLibrary("medialibrary");
  }
}
