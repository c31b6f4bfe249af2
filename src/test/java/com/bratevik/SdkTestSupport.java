package com.bratevik;

import android.app.Application;

import com.bratevik.api.ClientPackets;
import com.bratevik.api.LoginApi;
import com.bratevik.api.SdkFacade;
import com.bratevik.api.ServiceEvent;
import com.bratevik.api.ServiceRequest;
import com.bratevik.api.SessionApi;
import com.bratevik.api.SignalMessages;
import com.bratevik.base.EventListener;
import com.bratevik.base.RequestPacket;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Drives the SDK as the app does: SdkFacade init, login through LoginApi, the service channel. */
final class SdkTestSupport {
  private SdkTestSupport() {
  }

  static SdkFacade sdk() {
    Application app = RuntimeEnvironment.getApplication();
    SdkFacade.getInstance().init(app, "1.0".getBytes(), "1.0-test".getBytes(), app.getCacheDir().getPath().getBytes());
    return SdkFacade.getInstance();
  }

  /** Collects every packet a listener receives. */
  static final class Events implements EventListener {
    final BlockingQueue<RequestPacket> queue = new LinkedBlockingQueue<RequestPacket>();

    @Override
    public void onEvent(RequestPacket packet) {
      queue.add(packet);
    }

    <T> T next(Class<T> type) throws InterruptedException {
      long end = System.currentTimeMillis() + 5000;
      while (System.currentTimeMillis() < end) {
        RequestPacket p = queue.poll(100, TimeUnit.MILLISECONDS);
        if (type.isInstance(p))
          return type.cast(p);
      }
      throw new AssertionError("no " + type.getSimpleName() + " within 5 s");
    }

    ServiceEvent.DataEvent data(int appId) throws InterruptedException {
      while (true) {
        ServiceEvent.DataEvent e = next(ServiceEvent.DataEvent.class);
        if (e.appId == appId)
          return e;
      }
    }
  }

  static int login(String user, String password) throws InterruptedException {
    LoginApi api = sdk().getLoginApi();
    Events events = new Events();
    api.watch(events);
    try {
      api.sendRequest(new ClientPackets.LoginPacket(user, password));
      return events.next(SignalMessages.LoginRes.class).code;
    } finally {
      api.revoke(events);
    }
  }

  /**
   * The test's events become the channel's only watcher: app models an earlier test class left
   * on the shared SDK in this JVM would otherwise answer the test's packets too.
   */
  static Events watchServiceChannel() {
    Events events = new Events();
    SessionApi channel = sdk().getSessionApi();
    synchronized (channel) {
      try {
        java.lang.reflect.Field listeners = channel.getClass().getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(channel)).clear();
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
    }
    channel.watch(events);
    return events;
  }

  static void transmit(int appId, byte[] data) {
    SessionApi channel = sdk().getSessionApi();
    channel.sendRequest(new ServiceRequest.TransmitDataRequest(appId, 0, data));
  }
}
