/*
 * Process-wide holder of the login state: two username/password pairs chosen by loginAsMobile,
 * plus uid, validity flag, cookie, ticket and openId. The single instance is built at class load.
 * It starts from reset values and then loads from AppConfig, where it decrypts stored values or
 * migrates old plain ones. Most accessors synchronize on the instance. saveCredentials, setUid and
 * markPasswordValid queue syncRunnable on TaskRunner, which later writes the fields back
 * encrypted.
 */
package com.yy.app.appmodel;

import com.duowan.mobile.service.TaskRunner;
import com.duowan.mobile.utils.StringUtils;
import com.yy.app.appmodel.account.AppConfig;
import com.yy.a.appmodel.codec.SecureCodec;
import com.yy.androidlib.util.log.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class LoginStore {

  private static final LoginStore instance = new LoginStore();

  private String userName;
  private String userMobile;
  private String password;
  private String passwordMobile;
  private boolean loginAsMobile;

  private byte[] cookie;
  private int uid;
  private String ticket;
  private boolean passwordValid;

  private AtomicReference<String> openId = new AtomicReference<String>();
  /**
   * Set back to -1 by each reset.
   */
  private int tokenState;

  private final ConcurrentHashMap<LoginInfo.ProxyType, List<String>> proxyHostsByType =
      new ConcurrentHashMap<LoginInfo.ProxyType, List<String>>();
  private final ConcurrentHashMap<LoginInfo.ProxyType, List<String>> proxyPortsByType =
      new ConcurrentHashMap<LoginInfo.ProxyType, List<String>>();

  private SecureCodec encrypter = new SecureCodec();

  /**
   * Fields start as empty strings so comparisons in saveCredentials have values, then reset and
   * loadFromConfig overwrite them; the constructor itself queues no persist.
   */
  private LoginStore() {
    userName = "";
    password = "";
    userMobile = "";
    passwordMobile = "";
    reset();
    loadFromConfig();
  }

  public static LoginStore getInstance() {
    return instance;
  }

  /**
   * Clears per-session state only: credentials and ticket stay, and the cookie becomes an empty
   * array rather than null.
   */
  private synchronized void reset() {
    uid = 0;
    passwordValid = false;
    setCookie(null);
    tokenState = -1;
  }

  /**
   * Returns the mobile pair or the normal pair depending on loginAsMobile; getPassword follows the
   * same switch.
   */
  public final synchronized String getUsername() {
    return loginAsMobile ? userMobile : userName;
  }

  public final synchronized String getPassword() {
    return loginAsMobile ? passwordMobile : password;
  }

  /**
   * Returns a copy, so callers can change the array without touching the stored cookie.
   */
  public final synchronized byte[] getCookie() {
    byte[] retCookie = null;
    if (cookie != null) {
      retCookie = new byte[cookie.length];
      System.arraycopy(cookie, 0, retCookie, 0, cookie.length);
    }

    return retCookie;
  }

  public final synchronized int getUid() {
    return uid;
  }

  public final int getValidUid() {
    return 0 == uid ? 0 : getUid();
  }

  public final synchronized String getTicket() {
    return ticket;
  }

  public final synchronized void setTicket(final String pt) {
    ticket = pt;
  }

  /**
   * A null argument leaves that field alone, and only a changed value triggers reset, so resaving
   * the same credentials keeps uid and cookie. An empty non-mobile username also clears the
   * ticket. The persist task is queued even when nothing changed.
   */
  public final synchronized void saveCredentials(final String username, final String password) {
    if (loginAsMobile) {
      if (username != null && !StringUtils.isEqual(userMobile, username, true)) {
        userMobile = username;
        reset();
      }
      if (password != null && !StringUtils.isEqual(passwordMobile, password, false)) {
        passwordMobile = password;
        reset();
      }
    } else {
      if (username != null && !StringUtils.isEqual(userName, username, true)) {
        userName = username;
        if (userName.length() == 0) {
          ticket = "";
        }
        reset();
      }
      if (password != null && !StringUtils.isEqual(this.password, password, false)) {
        this.password = password;
        reset();
      }
    }
    TaskRunner.execute(syncRunnable);
  }

  /**
   * Persisted in the background; setCookie and setTicket, by contrast, change only memory.
   */
  public final synchronized void setUid(int uid) {
    this.uid = uid;
    TaskRunner.execute(syncRunnable);
  }

  public final synchronized void markPasswordValid() {
    this.passwordValid = true;
    TaskRunner.execute(syncRunnable);
  }

  /**
   * Stores a copy, and null becomes an empty array.
   */
  public final synchronized void setCookie(final byte[] cookie) {
    if (cookie == null) {
      this.cookie = new byte[0];
    } else {
      this.cookie = new byte[cookie.length];
      System.arraycopy(cookie, 0, this.cookie, 0, cookie.length);
    }
  }

  /**
   * Loads the account info from the config; plain values are migrated to encrypted ones.
   */
  private synchronized void loadFromConfig() {
    AppConfig config = AppConfig.getInstance();

    // E_FLAG marks config values as already encrypted; UID is then an encrypted string, while the
    // plain format kept it as an int.
    if (config.getBoolean(AppConfig.ConfigKey.E_FLAG)) {
      loginAsMobile = config.getBoolean(AppConfig.ConfigKey.LOGIN_AS_MOBILE);

      passwordMobile = encrypter.decryptString(config.getString(AppConfig.ConfigKey.PASSWORD_MOBILE, ""));
      userMobile = encrypter.decryptString(config.getString(AppConfig.ConfigKey.USER_MOBILE, ""));
      userName = encrypter.decryptString(config.getString(AppConfig.ConfigKey.USER_NAME, ""));
      password = encrypter.decryptString(config.getString(AppConfig.ConfigKey.PASSWORD, ""));
      uid = encrypter.decryptInt(config.getString(AppConfig.ConfigKey.UID, ""));
      passwordValid = config.getBoolean(AppConfig.ConfigKey.PASSWORD_IS_VALID);
      final String openIdStr = encrypter.decryptString(config.getString(AppConfig.ConfigKey.OPEN_ID, null));
      openId.set(openIdStr);
      Logger.debug(this, "LoginInfo:" + userName + "," + uid);
    } else {
      loginAsMobile = config.getBoolean(AppConfig.ConfigKey.LOGIN_AS_MOBILE);

      passwordMobile = config.getString(AppConfig.ConfigKey.PASSWORD_MOBILE, "");
      userMobile = config.getString(AppConfig.ConfigKey.USER_MOBILE, "");
      userName = config.getString(AppConfig.ConfigKey.USER_NAME, "");
      password = config.getString(AppConfig.ConfigKey.PASSWORD, "");
      uid = config.getInt(AppConfig.ConfigKey.UID);
      passwordValid = config.getBoolean(AppConfig.ConfigKey.PASSWORD_IS_VALID);
      openId.set(config.getString(AppConfig.ConfigKey.OPEN_ID, null));
      Logger.debug(this, "LoginInfo:" + userName + "," + uid);
      // Migration removes the plain keys and sets E_FLAG, so these values live only in memory
      // until the next persist writes them back encrypted.
      config.putBoolean(AppConfig.ConfigKey.E_FLAG, true);
      config.remove(AppConfig.ConfigKey.PASSWORD_MOBILE);
      config.remove(AppConfig.ConfigKey.USER_MOBILE);
      config.remove(AppConfig.ConfigKey.USER_NAME);
      config.remove(AppConfig.ConfigKey.PASSWORD);
      config.remove(AppConfig.ConfigKey.UID);
      config.remove(AppConfig.ConfigKey.OPEN_ID);
    }
  }

  /**
   * Writes the credentials, uid, validity flag and openId encrypted; cookie, ticket and tokenState
   * are not written.
   */
  private synchronized void persist() {
    AppConfig config = AppConfig.getInstance();
    config.putBoolean(AppConfig.ConfigKey.E_FLAG, true);
    config.putBoolean(AppConfig.ConfigKey.LOGIN_AS_MOBILE, loginAsMobile);

    config.putString(AppConfig.ConfigKey.PASSWORD_MOBILE, encrypter.encryptString(passwordMobile));
    config.putString(AppConfig.ConfigKey.USER_MOBILE, encrypter.encryptString(userMobile));
    config.putString(AppConfig.ConfigKey.USER_NAME, encrypter.encryptString(userName));
    config.putString(AppConfig.ConfigKey.PASSWORD, encrypter.encryptString(password));
    config.putBoolean(AppConfig.ConfigKey.PASSWORD_IS_VALID, passwordValid);
    config.putString(AppConfig.ConfigKey.UID, encrypter.encryptInt(uid));
    config.putString(AppConfig.ConfigKey.OPEN_ID, encrypter.encryptString(openId.get()));
  }

  /**
   * persist takes the same lock as the setters, so it writes a consistent set of fields.
   */
  private Runnable syncRunnable = new Runnable() {
    @Override
    public final void run() {
      persist();
    }
  };
}
