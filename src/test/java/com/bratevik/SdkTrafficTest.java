package com.bratevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.bratevik.jni.backend.ChatBackend;
import com.bratevik.login.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Field;
import java.util.TimerTask;

/**
 * The SDK is one per JVM and its TrafficMonitor reads whether the device has traffic counters when
 * SdkFacade.init builds it. A Robolectric sandbox is shared by classes of the same instrumentation;
 * instrumenting the monitor's package gives this class one of its own, so the SDK is first
 * initialised below, with the counters supported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.bratevik.stats")
public class SdkTrafficTest {

  @Test
  public void trafficIsReportedOnTheThirtySecondTimer() throws Exception {
    ShadowTrafficStats.setTotalRxBytes(1000000);
    ShadowTrafficStats.setTotalTxBytes(200000);
    assertEquals(200, SdkTestSupport.login("traffic-user", "pw"));
    int uid = LoginInfo.getInstance().getUid();

    // Login started the timers; the 30 s report fires once at once, with nothing since the baseline.
    long[] sums = null;
    for (int i = 0; i < 50 && sums == null; i++) {
      Thread.sleep(100);
      sums = ChatBackend.getInstance().trafficOf(uid, 0);
    }
    assertNotNull(sums);
    assertArrayEquals(new long[] { 0, 0 }, sums);

    // 2500 bytes in, 700 out; then the timer's 30 s task runs (here, not 30 s later).
    ShadowTrafficStats.setTotalRxBytes(1002500);
    ShadowTrafficStats.setTotalTxBytes(200700);
    field(field(field(SdkTestSupport.sdk(), "impl"), "trafficMonitor"), "task30Sec", TimerTask.class).run();
    assertArrayEquals(new long[] { 2500, 700 }, ChatBackend.getInstance().trafficOf(uid, 0));
  }

  private static Object field(Object owner, String name) throws ReflectiveOperationException {
    return field(owner, name, Object.class);
  }

  private static <T> T field(Object owner, String name, Class<T> type) throws ReflectiveOperationException {
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return type.cast(f.get(owner));
  }
}
