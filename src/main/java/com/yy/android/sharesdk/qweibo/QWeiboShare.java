/*
 * Shares through the weibo SDK under com.tencent.weibo.android and authorizes through SSO when
 * needed. share() reads the access token from the token field and calls sendShare at once when
 * that token is valid; otherwise it starts SSO with an SsoCallback that wraps a local
 * authListener. SsoCallback.onAuthPassed stores and saves a new QWeiboToken, then calls
 * authListener, which runs sendShare with that token. Every request reports to httpCallback, which
 * posts the outcome to handler for the listener field.
 */
package com.yy.android.sharesdk.qweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.weibo.android.component.Authorize;
import com.yy.android.sharesdk.ShareAction;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.Token;
import com.yy.android.sharesdk.callback.TokenStore;
import com.yy.android.sharesdk.callback.UserInfo;
import com.yy.android.sharesdk.log.ShareLog;
import com.yy.android.sharesdk.request.ShareParams;

import java.io.Serializable;

public final class QWeiboShare extends ShareAction {
    private SsoCallback ssoCallback;
    /**
     * Replaced by onAuthPassed with the fresh token and, right after SSO starts, by any non-null
     * token host.obtainToken returns; getAccessToken reads it.
     */
    private QWeiboToken token;
    private QWeiboUser user;

    /**
     * Set by each share() call and read by httpCallback's posted Runnables when they run, so a
     * later share() redirects results that are still pending.
     */
    private ShareListener listener;

    /**
     * One receiver for every sendShare request. A null result is dropped and the listener hears
     * nothing. Otherwise exactly one outcome is posted to handler: 9 when result.a() is true,
     * success with token, user and result.toString() when result.c() is true, and 10 in the
     * remaining case.
     */
    private com.tencent.weibo.android.c.a_2 httpCallback = new com.tencent.weibo.android.c.a_2() {
        @Override
        public void onResult(Object obj) {
            ShareLog.info("-- HttpCallback onResult  --");
            if (null == obj) {
                return;
            }

            // A non-null result of any other type throws ClassCastException here.
            final com.tencent.weibo.android.b.c result = (com.tencent.weibo.android.b.c) obj;
            if (result.a()) {
                ShareLog.info(" --  HttpCallback expires -- ");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onFail(9);
                        }
                    }
                });
            } else {
                if (result.c()) {
                    ShareLog.info(" HttpCallback -- success -- ");

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener) {
                                listener.onCompleteSuc(token, user, result.toString());
                            }
                        }
                    });

                } else {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener) {
                                listener.onFail(10);
                            }
                        }
                    });
                }
            }
        }
    };

    public QWeiboShare(TokenStore tokenInfo) {
        super(tokenInfo, 3);
    }

    @Override
    public void share(Activity activity, ShareParams sharePara, ShareListener listener) {
        // Fails with code 28 through listener when title or content is empty.
        if (!checkConfig(listener)) {
            return;
        }
        this.listener = listener;

        String accessToken = getAccessToken();
        String url = sharePara.getUrl();
        // The image path is taken from sharePara.text, and url goes out as the second argument of
        // each client call.
        String imgPath = sharePara.text;
        com.tencent.weibo.android.a.b_2 client = null;
        boolean isExpires = true;
        // validateContent also receives the listener, and the share continues only when it returns
        // false.
        if (!validateContent(listener, url)) {
            if (!TextUtils.isEmpty(accessToken)) {
                com.tencent.weibo.android.b.a_2 para = new com.tencent.weibo.android.b.a_2(accessToken);
                client = new com.tencent.weibo.android.a.b_2(para);
                // token is non-null here because getAccessToken returns a non-empty string only
                // from an existing token. A token that is present but expiring still goes through
                // SSO.
                isExpires = token.isTokenValid() ? false : true;
            } else {
                isExpires = true;
            }

            // A missing or expiring token goes through SSO first. authListener then shares once
            // authorization completes.
            if (isExpires) {

                // shares once the SSO authorization has passed
                ShareListener authListener = new ShareListener() {
                    @Override
                    public void onFail(int errCode) {
                        if (null != listener) {
                            listener.onFail(errCode);
                        }
                    }

                    @Override
                    public void onCompleteSuc(Token token, UserInfo user, String rawData) {
                        // This reads the field that onAuthPassed just set, not the token
                        // parameter. If it is still empty, nothing is shared and listener hears
                        // nothing.
                        String accessToken = getAccessToken();
                        if (TextUtils.isEmpty(accessToken)) {
                            ShareLog.debug(" QWeiobo accessToken == null");
                        } else {
                            com.tencent.weibo.android.b.a_2 para = new com.tencent.weibo.android.b.a_2(accessToken);
                            com.tencent.weibo.android.a.b_2 client = new com.tencent.weibo.android.a.b_2(para);
                            sendShare(activity, url, imgPath, client);

                        }
                    }

                    @Override
                    public void onCancel() {
                        if (null != listener) {
                            listener.onCancel();
                        }
                    }

                };

                // On failure, authListener forwards code 28 to listener.
                boolean result = checkConfig(authListener);
                if (!result) {
                    return;
                }

                // Kept in a field so getSsoCallback returns the callback of the latest
                // authorization attempt.
                ssoCallback = new SsoCallback(activity, authListener);

                Context context = activity.getApplicationContext();
                String appKeyStr = getTitle();
                // The app key must be all digits: "801234" parses to 801234, while an empty,
                // signed or mixed string leaves 0 and SSO still starts with it. A digit string
                // beyond Long.MAX_VALUE makes parseLong throw NumberFormatException.
                long appKey = 0L;
                if (!TextUtils.isEmpty(appKeyStr) && appKeyStr.matches("[0-9]+")) {
                    appKey = Long.parseLong(appKeyStr);
                } else {
                    ShareLog.error("-- appKey error --");
                }

                com.tencent.weibo.android.component.sso.a_2.a(context, appKey, getContent(), ssoCallback);
                com.tencent.weibo.android.component.sso.a_2.a(activity.getApplicationContext(), "");
                result = checkConfig(null);
                if (!result) {
                    return;
                }
                QWeiboToken oldtoken = this.token;

                // reload the saved token
                Token info = host.obtainToken(getShareType());
                ShareLog.error(" info = %s ", info == null);
                // Only a non-null stored token replaces the field, and the cast throws
                // ClassCastException if the store returns another Token type.
                if (info != null) {
                    this.token = (QWeiboToken) info;
                }

            } else {
                // client is non-null here, since isExpires becomes false only after the client was
                // built.
                sendShare(activity, url, imgPath, client);
            }
        }
    }

    /**
     * Picks one of three request forms, each with "json" and httpCallback. An http URL in imgPath
     * goes to client.b, an existing local file goes to the five-argument client.a, and anything
     * else goes to the four-argument client.a with no image. client must be non-null.
     */
    private void sendShare(Activity activity, String url, String imgPath, com.tencent.weibo.android.a.b_2 client) {
        if (isHttpUrl(imgPath)) {
            client.b(activity, url, "json", imgPath, httpCallback);
        } else {
            if (fileExists(imgPath)) {
                client.a(activity, url, "json", imgPath, httpCallback);
            } else {
                client.a(activity, url, "json", httpCallback);
            }
        }
    }

    /**
     * An inner class, so its callbacks can write the outer token and call getTitle, getImagePath
     * and host. It is Serializable so it can travel to Authorize as an Intent extra.
     */
    public final class SsoCallback implements com.tencent.weibo.android.component.sso.b_2, Serializable {
        Activity activity;
        ShareListener listener;

        public SsoCallback(Activity activity, ShareListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        /**
         * Falls back to the Authorize activity with the app key from getTitle(), the redirect
         * value from getImagePath() and this callback, so onAuthPassed or onAuthFail still runs.
         * onWeiboVersionMisMatch does the same.
         */
        @Override
        public void onWeiBoNotInstalled() {
            ShareLog.info("-- onWeiBoNotInstalled --");
            com.tencent.weibo.android.component.sso.a_2.a(activity.getApplicationContext());
            Intent intent = new Intent(activity, Authorize.class);
            intent.putExtra("APP_KEY", getTitle());
            intent.putExtra("REDIRECT_URI", getImagePath());
            intent.putExtra(Authorize.AUTH_LISTENER, this);
            activity.startActivity(intent);
        }

        @Override
        public void onWeiboVersionMisMatch() {
            ShareLog.info("-- onWeiboVersionMisMatch --");
            com.tencent.weibo.android.component.sso.a_2.a(activity.getApplicationContext());
            Intent intent = new Intent(activity, Authorize.class);
            intent.putExtra("APP_KEY", getTitle());
            intent.putExtra("REDIRECT_URI", getImagePath());
            intent.putExtra(Authorize.AUTH_LISTENER, this);
            activity.startActivity(intent);
        }

        /**
         * Reports code 23 whatever result and err hold, and calls the listener directly rather
         * than through handler.
         */
        @Override
        public void onAuthFail(int result, String err) {
            ShareLog.info("-- onAuthFail --");
            com.tencent.weibo.android.component.sso.a_2.a(activity.getApplicationContext());
            if (null != listener) {
                listener.onFail(23);
            }
        }

        /**
         * Copies the six authToken fields into a new QWeiboToken and saves it before calling the
         * listener, because authListener.onCompleteSuc reads the token field through
         * getAccessToken. name is forwarded as the raw data.
         */
        @Override
        public void onAuthPassed(String name, com.tencent.weibo.android.component.sso.c authToken) {
            ShareLog.info("--  onAuthPassed --");

            token = new QWeiboToken();
            ShareLog.info("QWeibo expires_in = %s,openId = %s", authToken.b, authToken.d);
            token.setAccessToken(authToken.a);
            token.setExpiresIn(authToken.b);
            token.setOpenId(authToken.d);
            token.setRefreshToken(authToken.c);
            token.setOmasToken(authToken.e);
            token.setOmasKey(authToken.f);
            // Stored in seconds to match isTokenValid: 12,345,678 ms becomes 12,345.
            token.setAuthTime((long) System.currentTimeMillis() / 1000);
            host.saveToken(token);
            if (listener != null) {
                listener.onCompleteSuc(token, user, name);
            }
        }
    }

    /**
     * Callers test the result with TextUtils.isEmpty, so null and empty both mean there is no
     * usable token.
     */
    private String getAccessToken() {
        String accessToken = null;
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            ShareLog.debug(" QWeibo token == null ");
        } else {
            accessToken = token.getAccessToken();
        }
        return accessToken;
    }

    public SsoCallback getSsoCallback() {
        return ssoCallback;
    }

    /**
     * title and content come from ShareAction, and a null listener makes this a silent check.
     */
    private boolean checkConfig(ShareListener listener) {

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            if (null != listener) {
                listener.onFail(28);
            }

            return false;
        }

        return true;
    }

}
