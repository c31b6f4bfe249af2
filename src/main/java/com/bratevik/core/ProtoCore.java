/*
 * Owns the protocol handlers and the link to the native engine. The constructor builds the login,
 * session and service-channel handlers. init runs once per instance: it stores the version and log
 * arguments, builds the media and traffic objects, and then starts the engine with this object as
 * its callback. Outgoing packets go through send, and the engine calls onEvent, which dispatches
 * each packet by sid to the matching handler. A successful login result also sends device info
 * and, the first time only, starts the traffic timers. LBS addresses are cached per server type
 * under a lock on the array.
 */
package com.bratevik.core;

import android.content.Context;
import android.util.SparseArray;

import com.bratevik.api.ChannelApi;
import com.bratevik.api.LoginApi;
import com.bratevik.api.SessionApi;
import com.bratevik.api.SignalMessages;
import com.bratevik.api.SubChannelApi;
import com.bratevik.base.ResponsePacket;
import com.bratevik.base.SdkCallback;
import com.bratevik.event.EventBus;
import com.bratevik.jni.YYSdk;
import com.bratevik.login.LoginImpl;
import com.bratevik.servicechannel.ServiceChannel;
import com.bratevik.session2.SessionManager;
import com.bratevik.stats.TrafficMonitor;
import com.media.channel.MediaManager;

/**
 * The protocol core: builds and holds the login, session, service-channel and media handlers,
 * sends their packets to the engine and routes engine events back by sid (0 login link,
 * 1 session, 4 service channel).
 */
public final class ProtoCore implements SdkCallback {
  private Context context;
  private byte[] nonce;
  private byte[] signature;
  private byte[] extra;
  private final EventBus eventBus = new EventBus();
  private final LoginImpl loginImpl;
  private final SessionManager sessionManager;
  private final ServiceChannel serviceChannel;
  private ChannelApi channelApi;
  private TrafficMonitor trafficMonitor;
  private boolean loggedIn = false;
  private final SparseArray<byte[]> lbsIps = new SparseArray<byte[]>();

  public ProtoCore() {
    loginImpl = new LoginImpl(this);
    sessionManager = new SessionManager(this);
    serviceChannel = new ServiceChannel(this);
  }

  /**
   * args: base version, version string, log directory (the last is also the media log path).
   */
  public final void init(Context context, byte[] version, byte[] versionString, byte[] logDir) {
    // A second init is ignored, so the engine is started at most once and the first context and
    // version bytes stay in place.
    if (this.context != null)
      return;
    this.context = context;
    this.nonce = version;
    this.signature = versionString;
    this.extra = logDir;
    // init must run before any login event, because onLoginResult uses trafficMonitor and
    // getChannelApi returns these objects only after this point.
    channelApi = new MediaManager(this);
    trafficMonitor = new TrafficMonitor(this);
    // The engine is started last so that every handler above exists before it can call back into
    // onEvent.
    YYSdk.init(this, version, versionString, logDir);
  }

  public final void send(ResponsePacket packet) {
    YYSdk.sendRequest(packet.getServiceId(), packet.getCommandId(), packet.serialize());
  }

  @Override
  public void onEvent(int sid, int pid, byte[] payload) {
    switch (sid) {
    case 0:
      // The login handler sees every sid 0 packet. A pid 1 packet is also parsed here as the login
      // result.
      loginImpl.onPacket(sid, pid, payload);
      if (pid == 1)
        onLoginResult(payload);
      break;
    case 1:
      sessionManager.onMessage(pid, payload);
      break;
    case 4:
      serviceChannel.onServiceMessage(sid, pid, payload);
      break;
    default:
      break;
    }
  }

  /**
   * After each successful login the device info goes out; traffic statistics start with the first.
   */
  private void onLoginResult(byte[] payload) {
    SignalMessages.LoginRes res = new SignalMessages.LoginRes();
    res.parse(payload);
    // Only code 200 counts. With any other code nothing is sent and loggedIn stays as it was.
    if (res.code == 200) {
      // loggedIn is never cleared, so the timers start once per ProtoCore even across relogins,
      // while device info goes out after every successful login.
      if (!loggedIn) {
        loggedIn = true;
        trafficMonitor.startTimers();
      }
      loginImpl.sendDeviceInfo();
    }
  }

  @Override
  public byte[] getLbsIp(int lbsServerType) {
    synchronized (lbsIps) {
      // Gives null when no address was cached for that type. A later cacheLbsIp for the same type
      // replaces the entry.
      return lbsIps.get(lbsServerType);
    }
  }

  @Override
  public void cacheLbsIp(int lbsServerType, byte[] lbsIp) {
    synchronized (lbsIps) {
      lbsIps.put(lbsServerType, lbsIp);
    }
  }

  /**
   * No anti-plug module on this client: nothing to answer with.
   */
  @Override
  public byte[] getAntiRes(byte[] extraData) {
    return null;
  }

  @Override
  public byte[] getToken() {
    return loginImpl.getToken();
  }

  @Override
  public void synServerTime(int serverTime) {
    loginImpl.synServerTime(serverTime);
  }

  public final LoginApi getLoginApi() {
    return loginImpl;
  }

  public final SubChannelApi getSubChannelApi() {
    return sessionManager;
  }

  public final ChannelApi getChannelApi() {
    return channelApi;
  }

  /**
   * The session API is served by the service-channel handler, while the sub-channel API is served
   * by the session manager.
   */
  public final SessionApi getSessionApi() {
    return serviceChannel;
  }

  public final Context getContext() {
    return context;
  }

  public final byte[] getNonce() {
    return nonce;
  }

  public final byte[] getSignature() {
    return signature;
  }

  public final byte[] getExtra() {
    return extra;
  }

  public final EventBus getEventBus() {
    return eventBus;
  }
}
