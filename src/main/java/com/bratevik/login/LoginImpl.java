/*
 * Implements LoginApi by keeping a lock-guarded list of EventListeners, handing service-0 packets
 * to a SignalDispatcher that parses them and calls back notifyListeners or other components, and
 * sending client packets through the shared ProtoCore. sendDeviceInfo assembles a ClientInfo
 * packet from device, network and ProtoCore values and sends it. Token and server-time calls
 * delegate to UAuth, and getPasswdSha1 produces a lowercase hex SHA-1 of a password.
 */
package com.bratevik.login;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.duowan.mobile.uauth.UAuth;
import com.duowan.mobile.utils.LogFileWriter;
import com.bratevik.api.ClientPackets;
import com.bratevik.api.LoginApi;
import com.bratevik.base.EventListener;
import com.bratevik.base.RequestPacket;
import com.bratevik.base.ResponsePacket;
import com.bratevik.base.YYSdkService;
import com.bratevik.core.ProtoCore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public final class LoginImpl
  implements LoginApi
{
  /**
   * Shared core used for sending, the Context and the event bus; SignalDispatcher reads it
   * directly, so it must be non-null before login packets arrive.
   */
  ProtoCore sdkContext;
  ArrayList<EventListener> listeners = new ArrayList();
  SignalDispatcher dispatcher = new SignalDispatcher(this);

  public LoginImpl(ProtoCore sdkContext)
  {
    this.sdkContext = sdkContext;
  }

  @Override
  public final void sendRequest(ResponsePacket packet) {
    // A null packet or a null core makes the send a silent no-op.
    if ((packet != null) && (this.sdkContext != null)) {
      this.sdkContext.send(packet);
    }
  }

  @Override
  public final void watch(EventListener listener) {
    if (listener == null) {
      return;
    }
    // The outer null check avoids taking the lock; inside, contains makes repeated watch calls
    // register the same listener only once, compared with equals.
    synchronized (this) {
      if ((listener != null) && (!this.listeners.contains(listener)))
      {
        Log.i("LoginImp", "watch");
        this.listeners.add(listener);
      }
    }
  }

  @Override
  public final void revoke(EventListener listener) {
    synchronized (this) {
      if ((listener != null) && (this.listeners.contains(listener))) {
        this.listeners.remove(listener);
      }
    }
  }

  public final void onPacket(int serviceId, int commandId, byte[] data)
  {
    // Only service 0 carries login signals
    if (serviceId == 0) {
      dispatcher.dispatch(commandId, data);
    }
  }

  public final void notifyListeners(RequestPacket packet) {
    if (packet == null) {
      return;
    }
    // Listeners run on the caller's thread while this lock is held; a listener calling watch or
    // revoke from inside onEvent would change the list during this loop.
    synchronized (this) {
      for (EventListener listener : this.listeners)
        listener.onEvent(packet);
    }
  }

  public final void sendDeviceInfo()
  {
    Context context = this.sdkContext.getContext();
    TelephonyManager telephony = (TelephonyManager)context.getSystemService("phone");
    int mcc = context.getResources().getConfiguration().mcc;
    int mnc = context.getResources().getConfiguration().mnc;
    byte networkType = YYSdkService.getNetworkType(context);
    // IMEI, model and OS version are assigned only when the lookup returns non-null; otherwise
    // they keep whatever ClientInfo holds by default.
    ClientPackets.ClientInfo packet = new ClientPackets.ClientInfo(networkType);
    packet.mnc = mnc;
    packet.mcc = mcc;
    packet.nonce = this.sdkContext.getNonce();
    packet.signature = this.sdkContext.getSignature();
    packet.extra = this.sdkContext.getExtra();
    String imei = null;
    try {
      imei = telephony.getDeviceId();
    } catch (SecurityException e) {
      // API 29+ keeps the device id from apps without the privileged phone-state permission.
    }

    if (imei != null)
    {
      packet.imei = imei;
    }
    String model = Build.MODEL;
    if (model != null)
    {
      packet.model = model;
    }
    String osVersion = Build.VERSION.RELEASE;
    if (osVersion != null)
    {
      packet.osVersion = osVersion;
    }
    // Only when ProtoCore supplies no extra does the packet fall back to the external storage path
    // joined with the log file name, encoded in the platform default charset.
    if (packet.extra == null) {
      String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
      String logFileName = LogFileWriter.getLogFileName();
      if ((sdPath != null) && (logFileName != null)) {
        packet.extra = (sdPath + logFileName).getBytes();
      }

    }

    Log.i("YYSDK", "systemInit  DeviceId(IMEI)= " + packet.imei + " IMSI MCC (Mobile Country Code)= " + packet.mcc + " IMSI MNC (Mobile Network Code)= " + packet.mnc + " phone model= " + packet.model + " phone system ver=" + packet.osVersion + " logFilePath=" + packet.extra);
    sendRequest(packet);
  }

  @Override
  public final byte[] getToken()
  {
    return UAuth.getTokenB("linkd");
  }

  @Override
  public final void synServerTime(int timestamp)
  {
    UAuth.synServerTime(timestamp);
  }

  @Override
  public final byte[] getPasswdSha1(String userPassword)
  {
    // Returns null only when SHA-1 is unavailable; a null password throws NullPointerException
    // from getBytes, which is not caught. The password is encoded with the platform default
    // charset, and an empty one hashes the empty input.
    byte[] result = null;
    try {
      MessageDigest sha1 = MessageDigest.getInstance("sha-1");
      int length = userPassword.getBytes().length;
      byte[] bytes = userPassword.getBytes();
      if (length > 0) {
        sha1.update(bytes, 0, length);
      }
      byte[] digest = sha1.digest();
      byte[] hex = new byte[40];

      // Hex-encode the 20-byte digest as lowercase ASCII
      for (int k = 0; k < 20; k++) {
        // Example: digest byte 0xAB gives (0xF0 & 0xAB) >> 4 = 10, which is 'a', and 0xAB & 0xF =
        // 11, which is 'b'; masking before the shift keeps the sign extension of a negative byte
        // out of the index.
        hex[(k * 2)] = "0123456789abcdef".getBytes()[((0xF0 & digest[k]) >> 4)];
        hex[(1 + k * 2)] = "0123456789abcdef".getBytes()[(0xF & digest[k])];
      }
      result = hex;
    }
    catch (NoSuchAlgorithmException e) {
      Log.e("YYSDK", "dana getPasswdSha1 exception");
      e.printStackTrace();
    }

    return result;
  }
}
