/*
 * Process-wide entry point that owns one ProtoCore and exposes its login, sub-channel, channel and
 * session APIs plus its init call; every getter and init forward to that shared core.
 */
package com.bratevik.api;

import android.content.Context;

import com.bratevik.core.ProtoCore;

public final class SdkFacade
{
  private static SdkFacade instance = null;
  private ProtoCore impl = new ProtoCore();

  /**
   * Created on the first call; later calls return the same object and therefore the same ProtoCore
   * and API instances.
   */
  public static SdkFacade getInstance() {
    if (instance == null) {
      instance = new SdkFacade();
    }
    return instance;
  }

  private SdkFacade() {
  }

  public final LoginApi getLoginApi() {
    return this.impl.getLoginApi();
  }

  public final SubChannelApi getSubChannelApi() {
    return this.impl.getSubChannelApi();
  }

  public final ChannelApi getChannelApi() {
    return this.impl.getChannelApi();
  }

  public final SessionApi getSessionApi() {
    return this.impl.getSessionApi();
  }

  public final void init(Context context, byte[] version, byte[] versionString, byte[] logDir) {
    this.impl.init(context, version, versionString, logDir);
  }
}
