package com.bratevik.api;

import android.os.Handler;

import com.duowan.mobile.mediaproxy.RenderFrameBuffer;
import com.duowan.mobile.mediaproxy.YVideoView;
import com.bratevik.base.RequestPacket;

import java.util.ArrayList;

public abstract interface ChannelApi
{
  public abstract void leave();

  public abstract void onSignalEvent(int paramInt, RequestPacket paramSignalMessage);

  public abstract void onJoinRes(int paramInt1, int paramInt2);

  public abstract void onChangeSubchannel(int paramInt1, int paramInt2);

  public abstract void setAppids(ArrayList<Integer> paramArrayList);

  public abstract void changeCodeRate(int paramInt1, int paramInt2);

  public abstract void onNetworkStateChange(int paramInt);

  public abstract void setAudioMode(boolean paramBoolean);

  public abstract void startRecorderAudio(String paramString);

  public abstract void stopRecorderAudio(String paramString);

  public abstract void startPlayAudio(String paramString);

  public abstract void stopPlayAudio();

  public abstract void setVideoConfig(int paramInt1, int paramInt2, int paramInt3);

  public abstract void setAudioConfig(int paramInt1, int paramInt2);

  public abstract void startVideo(long paramLong1, long paramLong2);

  public abstract void stopVideo(long paramLong1, long paramLong2);

  public abstract void addVideoView(YVideoView paramYVideoView);

  public abstract void removeVideoView(YVideoView paramYVideoView);

  public abstract void addRenderFrameBuffer(RenderFrameBuffer paramRenderFrameBuffer);

  public abstract void removeRenderFrameBuffer(RenderFrameBuffer paramRenderFrameBuffer);

  public abstract void switchVoice(boolean paramBoolean);

  public abstract void queryMicState();

  public abstract void closeMic();

  public abstract void openMic();

  public abstract void addMsgHandler(Handler paramHandler);

  public abstract void removeMsgHandler(Handler paramHandler);
}
