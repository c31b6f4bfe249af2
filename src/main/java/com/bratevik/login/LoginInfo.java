/*
 * Lazily created singleton that caches a uid, cookie and token read by load from row 1 of the
 * login table; SignalDispatcher calls load after a login response with code 200. The getters
 * return the cached values, so uid is 0 and the cookie is null until load has run.
 */
package com.bratevik.login;

import com.bratevik.db.DbSchema;
import com.bratevik.db.DatabaseManager;
import com.bratevik.db.Row;

public final class LoginInfo
{
  private static LoginInfo instance = null;
  private static final int loginTableId = DbSchema.TableName.E_TBL_LOGINUINFO
    .ordinal();
  private int uid = 0;

  private byte[] cookie = null;

  private String token = null;
  private int status = -1;

  public static LoginInfo getInstance()
  {
    if (instance == null) {
      instance = new LoginInfo();
    }
    return instance;
  }

  public final void load() {
    synchronized (this) {
      Row row = DatabaseManager.getInstance().obtainDatabase().getTable(loginTableId).getRow(1);
      this.uid = row.getInt32(DbSchema.LoginField.dwUid.ordinal());
      this.cookie = row.getBlob(DbSchema.LoginField.blobCookie.ordinal());
      this.token = row.getString(DbSchema.LoginField.strToken.ordinal());
    }
  }

  public final int getUid() {
    return this.uid;
  }

  /**
   * Returns the stored array itself, not a copy.
   */
  public final byte[] getCookie()
  {
    return this.cookie;
  }

  private LoginInfo()
  {
  }
}
