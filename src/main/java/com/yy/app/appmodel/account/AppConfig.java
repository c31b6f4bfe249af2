/*
 * Preference-backed configuration singleton over the "com.duowan.mobile.configuration" store.
 * getInstance throws UnsupportedOperationException until init has run.
 */
package com.yy.app.appmodel.account;

import android.content.Context;

import com.yy.a.appmodel.codec.PreferenceHelper;

public final class AppConfig extends PreferenceHelper {

    private static AppConfig instance = null;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            throw new UnsupportedOperationException("config has not init");
        }

        return instance;
    }

    /**
     * Not synchronized, and each call replaces the existing instance with a new one.
     */
    public static void init(final Context context) {
        instance = new AppConfig(context);
    }

    private AppConfig(Context context) {
        super(context, "com.duowan.mobile.configuration");
    }

    /**
     * The configuration entries, which cover mobile and name login credentials, carrier flags, uid
     * and login state.
     */
    public static enum ConfigKey {
        USER_MOBILE,
        PASSWORD_MOBILE,
        LOGIN_AS_MOBILE,
        
        USER_NAME,
        PASSWORD,
        ISP_TYPE, 
        PASSWORD_IS_VALID,
        UID,
        E_FLAG,
        RANDOM_UUID,
        SP_TELCOM,
        SP_UNICOM, 
        SP_CMCC,
        LOG_TAG,
        FOLDER_NAME,
        SERVICE_AUTO_START,
        LOGIN_STATE,
        OPEN_ID
    }
}
