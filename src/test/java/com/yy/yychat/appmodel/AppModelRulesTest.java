/*
 * Checks four rules the models rely on: each notification flag is stored apart from the others,
 * saved credentials are stored encrypted and decrypt back to what was saved, a seat list that
 * leaves out an occupied seat counts as a change, and a RecentFollowMessage keeps its counts, time
 * and alert rule through a Jackson round trip. The shared server is started once for the class,
 * though these tests send no requests themselves.
 */
package com.yy.yychat.appmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.yy.a.appmodel.codec.SecureCodec;
import com.yy.app.appmodel.LoginStore;
import com.yy.app.appmodel.NotificationModel;
import com.yy.app.appmodel.account.AppConfig;
import com.yy.yychat.activity.StartTestSupport;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.domain.RecentFollowMessage;
import com.yy.yychat.appmodel.domain.Seats;
import com.yy.yychat.proto.SeatUserInfo;
import com.yy.yychat.proto.SeatUserStatus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Rules the models rest on, each of which the first commit broke. */
@RunWith(RobolectricTestRunner.class)
public class AppModelRulesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartTestSupport.server();
    }

    @Test
    public void eachNotifySettingKeepsItsOwnValue() {
        NotificationModel settings = AppModelHub.INSTANCE.getNotificationModel();
        // Each row turns on exactly one flag, so a setter that wrote another flag's value would
        // show up as a mismatch in that row.
        boolean[][] cases = {{true, false, false, false}, {false, true, false, false},
                {false, false, true, false}, {false, false, false, true}};
        for (boolean[] c : cases) {
            settings.setNotifyEnabled(c[0]);
            settings.setSoundEnabled(c[1]);
            settings.setVibrateEnabled(c[2]);
            settings.setPreviewEnabled(c[3]);
            assertEquals(c[0], settings.isNotifyEnabled());
            assertEquals(c[1], settings.isSoundEnabled());
            assertEquals(c[2], settings.isVibrateEnabled());
            assertEquals(c[3], settings.isPreviewEnabled());
        }
    }

    @Test
    public void savedPasswordIsTheOneTheAutoLoginSends() throws Exception {
        LoginStore.getInstance().saveCredentials("13800000000", "secret");
        SecureCodec codec = new SecureCodec();
        // The saved value may land after saveCredentials returns, so the test polls every 20 ms
        // for up to 5 seconds before asserting.
        long end = System.currentTimeMillis() + 5000;
        String stored = "";
        while (System.currentTimeMillis() < end) {
            // The stored value is encrypted; a new SecureCodec must decrypt it back to "secret",
            // the same password the automatic login would send.
            stored = codec.decryptString(AppConfig.getInstance().getString(AppConfig.ConfigKey.PASSWORD, ""));
            if ("secret".equals(stored)) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals("secret", stored);
        assertEquals("13800000000", codec.decryptString(AppConfig.getInstance().getString(AppConfig.ConfigKey.USER_NAME, "")));
        // Clears the saved account, so a later test's automatic login does not sign in with it.
        LoginStore.getInstance().saveCredentials("", "");
    }

    @Test
    public void aSeatLeftOutOfTheSeatListIsAChange() {
        // User 42 sits in seat 0 with normal status.
        SeatUserInfo seated = new SeatUserInfo.Builder().userid(42).seat_index(0)
                .user_status(SeatUserStatus.SEAT_USER_STATUS_NORMAL).build();
        Seats seats = Seats.fromSeatUserInfo(Arrays.asList(seated));
        // The same list as the one the seats were built from is not a change.
        assertFalse(seats.changed(Arrays.asList(seated)));
        // the server lists only occupied seats: after the user stood up the list is empty
        assertTrue(seats.changed(new ArrayList<SeatUserInfo>()));
        assertTrue(Seats.fromSeatUserInfo(new ArrayList<SeatUserInfo>()).empty());
    }

    @Test
    public void followRowSurvivesItsJsonPreference() throws Exception {
        RecentFollowMessage message = new RecentFollowMessage();
        message.setCount(3);
        message.setUnReadCount(2);
        message.setTime(123456L);
        ObjectMapper mapper = new ObjectMapper();
        // A plain ObjectMapper writes and reads the message, so what setTime stores has to come
        // back through getTimeStamp.
        RecentFollowMessage back = mapper.readValue(mapper.writeValueAsString(message), RecentFollowMessage.class);
        assertEquals(3, back.getCount());
        assertEquals(2, back.getUnReadCount());
        assertEquals(123456L, back.getTimeStamp());
        // Alerts while the unread count is 2 and stops once it is set to 0.
        assertTrue(back.shouldAlert());
        back.setUnReadCount(0);
        assertFalse(back.shouldAlert());
    }
}
