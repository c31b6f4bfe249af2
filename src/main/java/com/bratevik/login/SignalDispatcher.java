/*
 * Turns login-service command ids into SignalMessages objects: dispatch picks the class whose type
 * matches commandId, decodes the payload and routes the result. Most messages go only to
 * LoginImpl.notifyListeners. The login response also updates LoginInfo, posts a BoolResult on the
 * core event bus and reaches the channel API; tickets go to UAuth, URL pushes trigger a background
 * HTTP GET, and notify events go only to the channel API. Ids without a case are ignored.
 */
package com.bratevik.login;

import android.util.Log;

import com.duowan.mobile.uauth.UAuth;
import com.bratevik.api.ResultTypes;
import com.bratevik.api.SdkFacade;
import com.bratevik.api.SignalMessages;
import com.bratevik.base.TaskExecutor;

import java.net.HttpURLConnection;
import java.net.URL;

public final class SignalDispatcher
{
  private LoginImpl loginImpl;

  public SignalDispatcher(LoginImpl loginImpl)
  {
    this.loginImpl = loginImpl;
  }

  public final void dispatch(int commandId, byte[] data) {
    switch (commandId) {
    case 1:
      SignalMessages.LoginRes loginRes = new SignalMessages.LoginRes();
      loginRes.parse(data);
      // Only code 200 reloads LoginInfo, posts the anonymous flag and forwards to the channel API;
      // LoginInfo is loaded first so code reacting to the post or the channel event can read the
      // stored uid and cookie.
      if (loginRes.code == 200) {
        LoginInfo.getInstance().load();
        this.loginImpl.sdkContext.getEventBus().post(new ResultTypes.BoolResult(loginRes.isAnonymous.booleanValue()));

        SdkFacade.getInstance().getChannelApi().onSignalEvent(1, loginRes);
      }

      Log.i("YYSDK", "loginImpl logineventHandler isAnony=" + loginRes.isAnonymous);

      // Runs for every code, not just 200: any non-anonymous response, success or failure, reaches
      // the login listeners, while anonymous ones never do.
      if (!loginRes.isAnonymous.booleanValue()) {
        this.loginImpl.notifyListeners(loginRes);
      }
      break;
    case 2:
      SignalMessages.EmptyPush emptyPush = new SignalMessages.EmptyPush();
      emptyPush.parse(data);
      this.loginImpl.notifyListeners(emptyPush);
      break;
    case 3:
      SignalMessages.TicketPush ticketPush = new SignalMessages.TicketPush();
      ticketPush.parse(data);
      // Ticket and account bytes become Strings in the platform default charset, while expireTime
      // is passed as raw bytes; tickets are not forwarded to listeners.
      UAuth.setTicket(new String(ticketPush.ticket), new String(ticketPush.account), ticketPush.expireTime);
      break;
    case 5:
      // Declared final so the Runnable below can capture it.
      final SignalMessages.UrlPush urlPush = new SignalMessages.UrlPush();
      urlPush.parse(data);
      // Fire a GET request at the pushed URL in the background; the response is ignored
      TaskExecutor.getInstance().execute(new Runnable()
      {
        @Override
        public void run() {
          HttpURLConnection connection = null;
          try {
            // The query is appended after '?' even when it is empty; the connect and read timeouts
            // are each 5 seconds, and the finally block disconnects whether or not the request
            // failed.
            connection = (HttpURLConnection)new URL(new String(urlPush.url) + "?" + new String(urlPush.query)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.getInputStream();
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          finally {
            if (connection != null) {
              connection.disconnect();
            }
          }
        }
      });
      break;
    case 7:
      SignalMessages.HeartbeatRes heartbeatRes = new SignalMessages.HeartbeatRes();
      heartbeatRes.parse(data);
      this.loginImpl.notifyListeners(heartbeatRes);
      break;
    case 8:
      SignalMessages.ChannelAuthRes channelAuthRes = new SignalMessages.ChannelAuthRes();
      channelAuthRes.parse(data);
      this.loginImpl.notifyListeners(channelAuthRes);
      break;
    case 11:
      SignalMessages.ChannelInfoPush channelInfoPush = new SignalMessages.ChannelInfoPush();
      channelInfoPush.parse(data);
      this.loginImpl.notifyListeners(channelInfoPush);
      break;
    case 12:
      SignalMessages.ChannelStatePush channelStatePush = new SignalMessages.ChannelStatePush();
      channelStatePush.parse(data);
      this.loginImpl.notifyListeners(channelStatePush);
      break;
    case 13:
      SignalMessages.SubChannelInfo subChannelInfo = new SignalMessages.SubChannelInfo();
      subChannelInfo.parse(data);
      this.loginImpl.notifyListeners(subChannelInfo);
      break;
    case 14:
      SignalMessages.AppListRes appListRes = new SignalMessages.AppListRes();
      // AppListRes, AckResponse and ExtendedResponse need decode, because their parse is the
      // inherited version that reads only the header text.
      appListRes.decode(data);
      this.loginImpl.notifyListeners(appListRes);
      break;
    case 15:
      SignalMessages.UserAttributesPush userAttributesPush = new SignalMessages.UserAttributesPush();
      userAttributesPush.parse(data);
      this.loginImpl.notifyListeners(userAttributesPush);
      break;
    case 16:
      SignalMessages.SparseBlobPush sparseBlobPush = new SignalMessages.SparseBlobPush();
      sparseBlobPush.parse(data);
      this.loginImpl.notifyListeners(sparseBlobPush);
      break;
    case 17:
      SignalMessages.UserStatusPush userStatusPush = new SignalMessages.UserStatusPush();
      userStatusPush.parse(data);
      this.loginImpl.notifyListeners(userStatusPush);
      break;
    case 18:
      SignalMessages.IntPairPush intPairPush = new SignalMessages.IntPairPush();
      intPairPush.parse(data);
      this.loginImpl.notifyListeners(intPairPush);
      break;
    case 19:
      SignalMessages.ExtraDataPush extraDataPush = new SignalMessages.ExtraDataPush();
      extraDataPush.parse(data);
      this.loginImpl.notifyListeners(extraDataPush);
      break;
    case 999:
      SignalMessages.NotifyEvent notifyEvent = new SignalMessages.NotifyEvent();
      notifyEvent.parse(data);
      // Notify events bypass the login listeners and go only to the channel API, with what set to
      // 999.
      SdkFacade.getInstance().getChannelApi().onSignalEvent(999, notifyEvent);
      break;
    case 1000:
      SignalMessages.AckResponse ackResponse = new SignalMessages.AckResponse();
      ackResponse.decode(data);
      this.loginImpl.notifyListeners(ackResponse);
      break;
    case 10002:
      SignalMessages.ExtendedResponse extendedResponse = new SignalMessages.ExtendedResponse();
      extendedResponse.decode(data);
      this.loginImpl.notifyListeners(extendedResponse);
      break;
    }
  }
}
