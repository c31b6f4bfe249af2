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
  ProtoCore sdkContext;
  ArrayList<EventListener> listeners = new ArrayList();
  SignalDispatcher dispatcher = new SignalDispatcher(this);

  public LoginImpl(ProtoCore paramProtoCore)
  {
    this.sdkContext = paramProtoCore;
  }

  @Override
  public final void sendRequest(ResponsePacket paramResponsePacket) {
    if ((paramResponsePacket != null) && (this.sdkContext != null)) {
      this.sdkContext.send(paramResponsePacket);
    }
  }

  @Override
  public final void watch(EventListener paramEventListener) {
    if (paramEventListener == null) {
      return;
    }
    synchronized (this) {
      if ((paramEventListener != null) && (!this.listeners.contains(paramEventListener)))
      {
        Log.i("LoginImp", "watch");
        this.listeners.add(paramEventListener);
      }
    }
  }

  @Override
  public final void revoke(EventListener paramEventListener) {
    synchronized (this) {
      if ((paramEventListener != null) && (this.listeners.contains(paramEventListener))) {
        this.listeners.remove(paramEventListener);
      }
    }
  }

  public final void onPacket(int serviceId, int paramInt2, byte[] paramArrayOfByte)
  {
    // Only service 0 carries login signals
    if (serviceId == 0) {
      dispatcher.dispatch(paramInt2, paramArrayOfByte);
    }
  }

  public final void notifyListeners(RequestPacket paramResponsePacket) {
    if (paramResponsePacket == null) {
      return;
    }
    synchronized (this) {
      for (EventListener localEventListener : this.listeners)
        localEventListener.onEvent(paramResponsePacket);
    }
  }

  public final void sendDeviceInfo()
  {
    Context localContext1 = this.sdkContext.getContext();
    TelephonyManager localTelephonyManager = (TelephonyManager)localContext1.getSystemService("phone");
    Context localContext2 = this.sdkContext.getContext();
    int i = localContext2.getResources().getConfiguration().mcc;
    Context localContext3 = this.sdkContext.getContext();
    int j = localContext3.getResources().getConfiguration().mnc;
    Context localContext4 = this.sdkContext.getContext();
    byte b = YYSdkService.getNetworkType(localContext4);
    ClientPackets.ClientInfo localPacket = new ClientPackets.ClientInfo(b);
    localPacket.appId = j;
    localPacket.platform = i;
    localPacket.nonce = this.sdkContext.getNonce();
    localPacket.signature = this.sdkContext.getSignature();
    localPacket.extra = this.sdkContext.getExtra();
    String str1 = null;
    try {
      str1 = localTelephonyManager.getDeviceId();
    } catch (SecurityException e) {
      // API 29+ keeps the device id from apps without the privileged phone-state permission.
    }

    if (str1 != null)
    {
      localPacket.token = str1;
    }
    String str2 = Build.MODEL;
    if (str2 != null)
    {
      localPacket.deviceId = str2;
    }
    String str3 = Build.VERSION.RELEASE;
    if (str3 != null)
    {
      localPacket.userAgent = str3;
    }
    if (localPacket.extra == null) {
      String str4 = Environment.getExternalStorageDirectory().getAbsolutePath();
      String str5 = LogFileWriter.getLogFileName();
      if ((str4 != null) && (str5 != null)) {
        localPacket.extra = (str4 + str5).getBytes();
      }

    }

    Log.i("YYSDK", "systemInit  DeviceId(IMEI)= " + localPacket.token + " IMSI MCC (Mobile Country Code)= " + localPacket.platform + " IMSI MNC (Mobile Network Code)= " + localPacket.appId + " phone model= " + localPacket.deviceId + " phone system ver=" + localPacket.userAgent + " logFilePath=" + localPacket.extra);
    sendRequest(localPacket);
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
    byte[] arrayOfByte = null;
    try {
      MessageDigest localMessageDigest = MessageDigest.getInstance("sha-1");
      int i = userPassword.getBytes().length;
      byte[] arrayOfByte1 = userPassword.getBytes();
      if (i > 0) {
        localMessageDigest.update(arrayOfByte1, 0, i);
      }
      byte[] arrayOfByte2 = localMessageDigest.digest();
      byte[] arrayOfByte3 = new byte[40];

      // Hex-encode the 20-byte digest as lowercase ASCII
      for (int k = 0; k < 20; k++) {
        arrayOfByte3[(k * 2)] = "0123456789abcdef".getBytes()[((0xF0 & arrayOfByte2[k]) >> 4)];
        arrayOfByte3[(1 + k * 2)] = "0123456789abcdef".getBytes()[(0xF & arrayOfByte2[k])];
      }
      arrayOfByte = arrayOfByte3;
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
      Log.e("YYSDK", "dana getPasswdSha1 exception");
      localNoSuchAlgorithmException.printStackTrace();
    }

    return arrayOfByte;
  }
}
