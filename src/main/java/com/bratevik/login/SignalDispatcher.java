package com.bratevik.login;

import android.util.Log;

import com.duowan.mobile.uauth.UAuth;
import com.bratevik.api.ResultTypes;
import com.bratevik.api.SdkFacade;
import com.bratevik.api.SignalMessages;
import com.bratevik.base.TaskExecutor;
import com.bratevik.event.EventBus;

import java.net.HttpURLConnection;
import java.net.URL;

public final class SignalDispatcher
{
  private LoginImpl loginImpl;

  public SignalDispatcher(LoginImpl paramLoginImpl)
  {
    this.loginImpl = paramLoginImpl;
  }

  public final void dispatch(int commandId, byte[] data) {
    switch (commandId) {
    case 1:
      SignalMessages.LoginRes localLoginRes = new SignalMessages.LoginRes();
      localLoginRes.parse(data);
      if (localLoginRes.code == 200) {
        LoginInfo.getInstance().load();
        EventBus localEventBus1 = this.loginImpl.sdkContext.getEventBus();
        ResultTypes.BoolResult localBoolResult = new ResultTypes.BoolResult(localLoginRes.isAnonymous.booleanValue());
        localEventBus1.post(localBoolResult);

        SdkFacade.getInstance().getChannelApi().onSignalEvent(1, localLoginRes);
      }

      Log.i("YYSDK", "loginImpl logineventHandler isAnony=" + localLoginRes.isAnonymous);

      if (!localLoginRes.isAnonymous.booleanValue()) {
        this.loginImpl.notifyListeners(localLoginRes);
      }
      break;
    case 2:
      SignalMessages.EmptyPush localEmptyPush = new SignalMessages.EmptyPush();
      localEmptyPush.parse(data);
      this.loginImpl.notifyListeners(localEmptyPush);
      break;
    case 3:
      SignalMessages.TicketPush localTicketPush = new SignalMessages.TicketPush();
      localTicketPush.parse(data);
      UAuth.setTicket(new String(localTicketPush.ticket), new String(localTicketPush.account), localTicketPush.expireTime);
      break;
    case 5:
      final SignalMessages.UrlPush urlPush = new SignalMessages.UrlPush();
      urlPush.parse(data);
      // Fire a GET request at the pushed URL in the background; the response is ignored
      TaskExecutor.getInstance().execute(new Runnable()
      {
        @Override
        public void run() {
          HttpURLConnection localHttpURLConnection = null;
          try {
            URL localURL = new URL(new String(urlPush.url) + "?" + new String(urlPush.query));
            localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
            localHttpURLConnection.setConnectTimeout(5000);
            localHttpURLConnection.setReadTimeout(5000);
            localHttpURLConnection.getInputStream();
          }
          catch (Exception localException) {
            localException.printStackTrace();
          }
          finally {
            if (localHttpURLConnection != null) {
              localHttpURLConnection.disconnect();
            }
          }
        }
      });
      break;
    case 7:
      SignalMessages.HeartbeatRes localHeartbeatRes = new SignalMessages.HeartbeatRes();
      localHeartbeatRes.parse(data);
      this.loginImpl.notifyListeners(localHeartbeatRes);
      break;
    case 8:
      SignalMessages.ChannelAuthRes localChannelAuthRes = new SignalMessages.ChannelAuthRes();
      localChannelAuthRes.parse(data);
      this.loginImpl.notifyListeners(localChannelAuthRes);
      break;
    case 11:
      SignalMessages.ChannelInfoPush localChannelInfoPush = new SignalMessages.ChannelInfoPush();
      localChannelInfoPush.parse(data);
      this.loginImpl.notifyListeners(localChannelInfoPush);
      break;
    case 12:
      SignalMessages.ChannelStatePush localChannelStatePush = new SignalMessages.ChannelStatePush();
      localChannelStatePush.parse(data);
      this.loginImpl.notifyListeners(localChannelStatePush);
      break;
    case 13:
      SignalMessages.SubChannelInfo localSubChannelInfo = new SignalMessages.SubChannelInfo();
      localSubChannelInfo.parse(data);
      this.loginImpl.notifyListeners(localSubChannelInfo);
      break;
    case 14:
      SignalMessages.AppListRes localAppListRes = new SignalMessages.AppListRes();
      localAppListRes.decode(data);
      this.loginImpl.notifyListeners(localAppListRes);
      break;
    case 15:
      SignalMessages.UserAttributesPush localUserAttributesPush = new SignalMessages.UserAttributesPush();
      localUserAttributesPush.parse(data);
      this.loginImpl.notifyListeners(localUserAttributesPush);
      break;
    case 16:
      SignalMessages.SparseBlobPush localSparseBlobPush = new SignalMessages.SparseBlobPush();
      localSparseBlobPush.parse(data);
      this.loginImpl.notifyListeners(localSparseBlobPush);
      break;
    case 17:
      SignalMessages.UserStatusPush localUserStatusPush = new SignalMessages.UserStatusPush();
      localUserStatusPush.parse(data);
      this.loginImpl.notifyListeners(localUserStatusPush);
      break;
    case 18:
      SignalMessages.IntPairPush localIntPairPush = new SignalMessages.IntPairPush();
      localIntPairPush.parse(data);
      this.loginImpl.notifyListeners(localIntPairPush);
      break;
    case 19:
      SignalMessages.ExtraDataPush localExtraDataPush = new SignalMessages.ExtraDataPush();
      localExtraDataPush.parse(data);
      this.loginImpl.notifyListeners(localExtraDataPush);
      break;
    case 999:
      SignalMessages.NotifyEvent localNotifyEvent = new SignalMessages.NotifyEvent();
      localNotifyEvent.parse(data);
      SdkFacade.getInstance().getChannelApi().onSignalEvent(999, localNotifyEvent);
      break;
    case 1000:
      SignalMessages.AckResponse localAckResponse = new SignalMessages.AckResponse();
      localAckResponse.decode(data);
      this.loginImpl.notifyListeners(localAckResponse);
      break;
    case 10002:
      SignalMessages.ExtendedResponse localExtendedResponse = new SignalMessages.ExtendedResponse();
      localExtendedResponse.decode(data);
      this.loginImpl.notifyListeners(localExtendedResponse);
      break;
    }
  }
}
