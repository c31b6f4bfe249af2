package com.bratevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.bratevik.api.ClientPackets;
import com.bratevik.api.SdkFacade;
import com.bratevik.db.DatabaseManager;
import com.bratevik.db.DbSchema;
import com.bratevik.db.Row;
import com.bratevik.login.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkLoginTest {

  @Test
  public void initBuildsEveryApi() {
    SdkFacade sdk = SdkTestSupport.sdk();
    assertNotNull(sdk.getLoginApi());
    assertNotNull(sdk.getSubChannelApi());
    assertNotNull(sdk.getChannelApi());
    assertNotNull(sdk.getSessionApi());
  }

  @Test
  public void loginStoresTheAccountRowAndLogoutClearsIt() throws Exception {
    assertEquals(200, SdkTestSupport.login("login-user", "pw-md5"));
    Row row = DatabaseManager.getInstance().obtainDatabase()
        .getTable(DbSchema.TableName.E_TBL_LOGINUINFO.ordinal()).getRow(1);
    int uid = row.getInt32(DbSchema.LoginField.dwUid.ordinal());
    assertNotEquals(0, uid);
    assertEquals("login-user", row.getString(DbSchema.LoginField.strPassport.ordinal()));
    assertEquals(uid, LoginInfo.getInstance().getUid());
    assertArrayEquals(row.getBlob(DbSchema.LoginField.blobCookie.ordinal()), LoginInfo.getInstance().getCookie());

    SdkFacade.getInstance().getLoginApi().sendRequest(new ClientPackets.LogoutPacket());
    Row after = DatabaseManager.getInstance().obtainDatabase()
        .getTable(DbSchema.TableName.E_TBL_LOGINUINFO.ordinal()).getRow(1);
    // The link stays signed in as a guest, under another uid.
    assertNotEquals(uid, after.getInt32(DbSchema.LoginField.dwUid.ordinal()));

    // The same account again gets the same uid; a wrong password is refused.
    assertEquals(200, SdkTestSupport.login("login-user", "pw-md5"));
    assertEquals(uid, LoginInfo.getInstance().getUid());
    assertNotEquals(200, SdkTestSupport.login("login-user", "other"));
  }

  @Test
  public void tokenIsTheTicketTheServerPushed() throws Exception {
    assertEquals(200, SdkTestSupport.login("token-user", "pw"));
    String stored = DatabaseManager.getInstance().obtainDatabase()
        .getTable(DbSchema.TableName.E_TBL_LOGINUINFO.ordinal()).getRow(1)
        .getString(DbSchema.LoginField.strToken.ordinal());
    String token = "";
    for (int i = 0; i < 50 && !token.equals(stored); i++) {
      Thread.sleep(100);
      token = new String(SdkTestSupport.sdk().getLoginApi().getToken());
    }
    assertEquals(stored, token);
  }

  @Test
  public void deviceInfoIsSentAfterLogin() throws Exception {
    assertEquals(200, SdkTestSupport.login("device-user", "pw"));
    int uid = LoginInfo.getInstance().getUid();
    String device = null;
    for (int i = 0; i < 50 && device == null; i++) {
      Thread.sleep(100);
      device = com.bratevik.jni.backend.ChatBackend.getInstance().deviceOf(uid);
    }
    assertEquals(android.os.Build.MODEL + "/" + android.os.Build.VERSION.RELEASE, device);
  }

  @Test
  public void debugConfigIsReadFromItsFile() throws Exception {
    java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "yysdk/config.txt");
    file.delete();
    assertEquals("", com.bratevik.config.ConfigLoader.loadConfig());
    file.getParentFile().mkdirs();
    java.io.FileOutputStream out = new java.io.FileOutputStream(file);
    out.write("debug=1".getBytes("UTF-8"));
    out.close();
    assertEquals("debug=1", com.bratevik.config.ConfigLoader.loadConfig());
  }

  @Test
  public void passwordHashIsLowercaseHexSha1() {
    byte[] hash = SdkTestSupport.sdk().getLoginApi().getPasswdSha1("abc");
    assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", new String(hash));
  }
}
