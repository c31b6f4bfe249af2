package com.yy.yychat;

import android.app.Application;

import com.yy.a.appmodel.codec.AppVersionUtils;
import com.yy.app.appmodel.AppInitializer;
import com.yy.app.appmodel.account.AppConfig;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.misc.ImageLoader;

/**
 * Starts the app's parts in the order they need each other: the config store (LoginStore reads it),
 * logging/SDK/stats, the image loader, then the models.
 */
public class ChatApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.init(this);
        new AppInitializer(AppVersionUtils.getVersionName(this), AppVersionUtils.getChannel(this)).initialize(this);
        ImageLoader.initialize(this);
        AppModelHub.INSTANCE.init(this);
        com.yy.pushsvc.PushManager.getInstance().init(this);
    }
}
