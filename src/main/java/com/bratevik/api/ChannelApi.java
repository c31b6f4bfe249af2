/*
 * Declares the channel-side operations: leaving and changing sub-channels, media and audio
 * configuration, audio recording and playback, starting and stopping video, registering render
 * views and frame buffers, microphone control, and Android Handler registration. SdkFacade returns
 * the core's implementation through getChannelApi, and SignalDispatcher pushes some login signals
 * into it.
 */
package com.bratevik.api;

import android.os.Handler;

import com.duowan.mobile.mediaproxy.RenderFrameBuffer;
import com.duowan.mobile.mediaproxy.YVideoView;
import com.bratevik.base.RequestPacket;

import java.util.ArrayList;

public abstract interface ChannelApi
{
  public abstract void leave();

  /**
   * SignalDispatcher calls this with what set to the message's command id: 1 with a LoginRes whose
   * code is 200, and 999 with a NotifyEvent, which is not passed to the login listeners at all.
   */
  public abstract void onSignalEvent(int what, RequestPacket packet);

  public abstract void onJoinRes(int sid, int subsid);

  public abstract void onChangeSubchannel(int sid, int subsid);

  public abstract void setAppids(ArrayList<Integer> appIdList);

  public abstract void changeCodeRate(int codeRate, int appId);

  public abstract void onNetworkStateChange(int netInfo);

  public abstract void setAudioMode(boolean normalMode);

  public abstract void startRecorderAudio(String recordFileName);

  public abstract void stopRecorderAudio(String recordFileName);

  public abstract void startPlayAudio(String playFileName);

  public abstract void stopPlayAudio();

  public abstract void setVideoConfig(int frameRate, int bitRate, int minBitrate);

  public abstract void setAudioConfig(int configId, int configValue);

  public abstract void startVideo(long userGroupId, long streamId);

  public abstract void stopVideo(long userGroupId, long streamId);

  public abstract void addVideoView(YVideoView view);

  public abstract void removeVideoView(YVideoView view);

  public abstract void addRenderFrameBuffer(RenderFrameBuffer rfb);

  public abstract void removeRenderFrameBuffer(RenderFrameBuffer rfb);

  public abstract void switchVoice(boolean enable);

  public abstract void queryMicState();

  public abstract void closeMic();

  public abstract void openMic();

  public abstract void addMsgHandler(Handler handler);

  public abstract void removeMsgHandler(Handler handler);
}
