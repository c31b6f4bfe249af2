/*
 * Holds one shared registry that maps each app type to a handler object. Callers get the registry
 * through getInstance, add handlers with register and look them up with getHandler. AppType pairs
 * each constant with a numeric code and converts codes back to constants.
 */
package com.bratevik.base;

import java.util.EnumMap;
import java.util.EnumSet;

public final class AppRegistry {
  private static AppRegistry instance;
  public static EnumSet<AppType> defaultApps = EnumSet
      .of(AppType.APP_FLOWER, AppType.APP_JOB);
  private EnumMap<AppType, AppHandler> handlers = new EnumMap<AppType, AppHandler>(
      AppType.class);

  private AppRegistry() {
  }

  public static enum AppType {
    APP_INVALID(0), APP_FLOWER(1), APP_CARD(2), APP_COMBO(3), APP_EDUCATION(4), APP_VIDEO(6), APP_JOB(50014);
    public int value = 0;

    private AppType(int value) {
      this.value = value;
    }

    /**
     * Scans the constants in order; a code that matches none, such as 5, yields APP_INVALID rather
     * than null or an exception.
     */
    public static AppType valueOf(int value) {
      for (AppType type : values()) {
        if (type.value == value)
          return type;
      }
      return AppType.APP_INVALID;
    }
  }

  public interface AppHandler {
    AppType type();
  }

  public static final class JobAppHandler implements AppHandler {
    @Override
    public final AppType type() {
      return AppType.APP_JOB;
    }
  }

  public static final class FlowerAppHandler implements AppHandler {
    @Override
    public final AppType type() {
      return AppType.APP_FLOWER;
    }
  }

  public static synchronized AppRegistry getInstance() {
    if (instance == null)
      instance = new AppRegistry();
    return instance;
  }

  public final AppHandler getHandler(AppType type) {
    return handlers.get(type);
  }

  /**
   * Only FLOWER and JOB get a handler; any other type is stored with a null handler. Returns this
   * so calls can be chained.
   */
  public final AppRegistry register(AppType type) {
    AppHandler handler = null;
    if (type == AppType.APP_FLOWER) {
      handler = new FlowerAppHandler();
    } else if (type == AppType.APP_JOB) {
      handler = new JobAppHandler();
    }
    handlers.put(type, handler);
    return this;
  }

}
