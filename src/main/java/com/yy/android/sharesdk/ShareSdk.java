/*
 * Routes all sharing through a single enum instance whose one PlatformManager is built when the
 * enum initializes; init hands that manager the context used for token storage, and setShareData
 * and share look up the ShareAction by platform type and delegate to it. Before delegating, share
 * rejects missing parameters and an unavailable network through the listener's onFail. The two
 * Weixin handlers forward to whatever action sits at type 5 when it is a WeixinShare.
 */
package com.yy.android.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.mm.sdk.openapi.b_2;
import com.tencent.mm.sdk.openapi.e;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.log.ShareLog;
import com.yy.android.sharesdk.request.ShareParams;
import com.yy.android.sharesdk.weixin.WeixinShare;

/**
 * 分享SDK入口
 */
public enum ShareSdk {

    INSTANCE;

    private PlatformManager manager;

    ShareSdk() {
        ShareLog.debug(" ShareSdk structure ");
        manager = new PlatformManager();
    }

    /**
     * 设置Context
     *
     * @param context
     */
    public final void init(Context context) {
        manager.setContext(context);
    }

    /**
     * 设置不同平台的分享数据 平台类型、标题、描述、图片路径
     */
    public final void setShareData(int type, String title, String desc, String imageUri) {
        ShareAction platform = manager.getPlatform(type);
        if (platform != null) {
            // A null description or image becomes an empty string, the title is passed on as
            // given, and unknown types are ignored.
            if (desc == null) desc = "";
            if (imageUri == null) imageUri = "";
            platform.setData(title, desc, imageUri);
        }
    }

    /**
     * 分享接口
     *
     * @param activityContext 发起分享的Activity
     * @param params          当前分享需要的参数
     * @param listener        分享回调接口
     */
    public final void share(Activity activityContext, ShareParams params, ShareListener listener) {
        // Null params report failure code 24 and stop here.
        if (params == null) {
            if (listener != null) {
                listener.onFail(24);
            }
            return;
        }

        boolean available = false;
        // The network counts as available only when an activity is given and its active network
        // reports itself available; otherwise code 27 is reported and no platform is called.
        if (activityContext != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) activityContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                available = networkInfo.isAvailable();
            }
        }

        if (!available) {
            if (listener != null) {
                listener.onFail(27);
            }
            return;
        }

        ShareAction platform = manager.getPlatform(params.type);
        platform.share(activityContext, params, listener);
    }

    public final ShareAction getPlatform(int shareType) {
        return manager.getPlatform(shareType);
    }

    public final void handleWeixinIntent(Intent intent, e eventHandler) {
        // Does nothing if the action at type 5 is not a WeixinShare.
        ShareAction platform = getPlatform(5);
        if (platform instanceof WeixinShare) {
            ((WeixinShare) platform).handleIntent(intent, eventHandler);
        }
    }

    public final void handleWeixinResponse(b_2 bResp) {
        ShareAction platform = getPlatform(5);
        if (platform instanceof WeixinShare) {
            ((WeixinShare) platform).handleResponse(bResp);
        }
    }

}
