package com.bratevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bratevik.api.SignalMessages;
import com.bratevik.base.YYSdkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK service's heartbeat alarm reaches the server and its answer comes back on the login link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkKeepAliveTest {

  @Test
  public void heartbeatIsAnswered() throws Exception {
    assertEquals(200, SdkTestSupport.login("beat-user", "pw"));
    Robolectric.buildService(YYSdkService.class).create().startCommand(0, 1);
    SdkTestSupport.Events events = new SdkTestSupport.Events();
    SdkTestSupport.sdk().getLoginApi().watch(events);
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent("HEART_BEAT"));
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    assertEquals(200, events.next(SignalMessages.HeartbeatRes.class).code);
  }

  @Test
  public void stoppedServiceStopsTheHeartbeatAlarm() {
    Robolectric.buildService(YYSdkService.class).create().startCommand(0, 1).destroy();
    AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
  }
}
