/*
 * Holds one ShareAction per platform type in a sparse array and is itself the TokenStore each
 * action receives, keeping tokens in shared preferences under keys of the form key_token_ plus the
 * type. Every preference lookup goes through the context from setContext, and getContext returns
 * null until it is set. Types 2, 3 and 6 each pair a share action with a token class, while type 5
 * has a share action but no token class here.
 */
package com.yy.android.sharesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.yy.android.sharesdk.callback.Token;
import com.yy.android.sharesdk.callback.TokenStore;
import com.yy.android.sharesdk.log.ShareLog;
import com.yy.android.sharesdk.prefs.SharedPrefsProvider;
import com.yy.android.sharesdk.qweibo.QWeiboShare;
import com.yy.android.sharesdk.qweibo.QWeiboToken;
import com.yy.android.sharesdk.qzone.QZoneShare;
import com.yy.android.sharesdk.qzone.QZoneToken;
import com.yy.android.sharesdk.weibo.WeiboShare;
import com.yy.android.sharesdk.weibo.WeiboToken;
import com.yy.android.sharesdk.weixin.WeixinShare;

public final class PlatformManager implements TokenStore {

    private SparseArray<ShareAction> platforms;
    private SharedPrefsProvider prefsHelper;
    private Context context;

    public PlatformManager() {
        platforms = new SparseArray<ShareAction>();
        prefsHelper = new SharedPrefsProvider();

        // Each action gets this manager as its host, so the tokens it saves or reads pass through
        // the methods below.
        platforms.put(2, new WeiboShare(this));
        platforms.put(3, new QWeiboShare(this));
        platforms.put(5, new WeixinShare(this));
        platforms.put(6, new QZoneShare(this));
    }

    @Override
    public final Context getContext() {
        return context;
    }

    public final ShareAction getPlatform(int type) {
        return platforms.get(type);
    }

    /**
     * 保存TOKEN 到SharedPreferance中
     *
     * @param token
     */
    @Override
    public final void saveToken(Token token) {

        // Maps the token's class back to its platform type; any other class leaves 0, which the
        // check below refuses to save.
        int platformType = 0;
        if (token instanceof WeiboToken) {
            platformType = 2;
        } else if (token instanceof QWeiboToken) {
            platformType = 3;
        } else if (token instanceof QZoneToken) {
            platformType = 6;
        }
        SharedPreferences sharedPreferences = prefsHelper.getPreferences(context);
        String infoString = token.zipInfo();
        ShareLog.debug(" infoString length = %d,sharedPreferences = %s",
                infoString == null ? 0 : infoString.length(), sharedPreferences);
        // Writes only when preferences exist, the zipped text is non-empty and the type is known;
        // a WeiboToken with non-empty zipped text is stored under key_token_2, and commit writes
        // synchronously.
        if (sharedPreferences != null && !TextUtils.isEmpty(infoString) &&
                platformType != 0) {
            String keyCode = "key_token_" + platformType;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(keyCode, infoString);
            editor.commit();
        } else {
            ShareLog.error(" saveToken error");
        }
    }

    @Override
    public final Token obtainToken(int PlatForm) {

        SharedPreferences sharedPreferences = prefsHelper.getPreferences(context);
        String keyCode = "key_token_" + PlatForm;
        if (sharedPreferences != null) {
            // A missing key yields an empty string, which is still handed to unzipInfo; the token
            // is returned only if unzipInfo accepts it, and types without a token class, such as
            // 5, always return null.
            String tokenStr = sharedPreferences.getString(keyCode, "");
            ShareLog.debug("tokenStr length = " + (tokenStr == null ? 0 : tokenStr.length()));
            Token token = null;

            if (PlatForm == 2) {
                token = new WeiboToken();
            } else if (PlatForm == 3) {
                token = new QWeiboToken();
            } else if (PlatForm == 6) {
                token = new QZoneToken();
            }

            if (token != null && token.unzipInfo(tokenStr)) {
                return token;
            }
        }

        return null;
    }

    @Override
    public final boolean clearToken(int PlatForm) {

        SharedPreferences sharedPreferences = prefsHelper.getPreferences(context);
        String keyCode = "key_token_" + PlatForm;

        // Returns true whenever preferences were obtained, even if nothing was stored under the
        // key.
        boolean result = false;
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(keyCode);
            editor.commit();
            result = true;
        }
        return result;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

}
