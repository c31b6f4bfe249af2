/*
 * Shares a URL and text to Weibo, authorising first when needed. share checks configuration and
 * content, then either calls dispatchShare at once with an a_2 built from the stored WeiboToken,
 * or runs authorisation through b_2. That authorisation stores a new WeiboToken, saves it to the
 * host and resumes the same share. dispatchShare picks a request by the kind of text and records
 * the listener, and the shared callback later reports the outcome to that listener through
 * handler.post. The token field is shared by the constructor, the authorisation handler and both
 * token helpers.
 */
package com.yy.android.sharesdk.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.android.e;
import com.sina.weibo.sdk.android.f;
import com.yy.android.sharesdk.ShareAction;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.Token;
import com.yy.android.sharesdk.callback.TokenStore;
import com.yy.android.sharesdk.callback.UserInfo;
import com.yy.android.sharesdk.log.ShareLog;
import com.yy.android.sharesdk.request.ShareParams;

import java.io.IOException;

public final class WeiboShare extends ShareAction {
    /**
     * Current token: loaded from the host in the constructor and replaced after each successful
     * authorisation.
     */
    WeiboToken token;
    private WeiboUserInfo user;
    /**
     * Listener of the latest dispatched share; callback reads it when a result arrives, and it
     * stays null until the first dispatch.
     */
    private ShareListener listener;

    /**
     * One callback is shared by every dispatched request: success reports the current token and
     * user, an IOException reports failure 7 and an f error reports failure 6.
     */
    private com.sina.weibo.sdk.android.net.c callback = new com.sina.weibo.sdk.android.net.c() {
        @Override
        public final void onComplete(final String result) {
            ShareLog.info("-- share  onComplete--");
            // The listener call is posted through handler rather than made directly on the thread
            // that delivered the result.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCompleteSuc(token, user, result);
                    }
                }
            });
        }

        @Override
        public final void onIOException(final IOException e) {
            ShareLog.info("-- share onIOException --");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFail(7);
                    }
                }
            });
        }

        @Override
        public final void onError(final f e) {
            ShareLog.info("-- share onError  %s --", e.getMessage());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFail(6);
                    }
                }
            });
        }
    };

    /**
     * A stored token is loaded only when title, content and imagePath are all set; otherwise token
     * stays null until an authorisation. The host must return a WeiboToken for this share type,
     * because the result is cast.
     */
    public WeiboShare(final TokenStore host) {
        super(host, 2);
        if (checkConfig(null)) {
            com.sina.weibo.sdk.android.b_2.a(title, imagePath);
            if (checkConfig(null)) {
                final Token token1 = this.host.obtainToken(this.getShareType());
                if (token1 != null) {
                    this.token = (WeiboToken) token1;
                }
            }
        }
    }

    @Override
    public final void share(final Activity activity, final ShareParams params,
            final ShareListener listener) {
        // If title, content or imagePath is empty, the share ends here with onFail(28).
        if (checkConfig(listener)) {
            final String url = params.getUrl();
            final String text = params.text;
            // When validateContent returns true, the share stops here and no request is sent.
            if (validateContent(listener, url)) {
                return;
            }
            String accessToken = getAccessToken();
            com.sina.weibo.sdk.android.a_2 oAuthToken = getOAuthToken();

            // Authorise first when there is no access token, no expiry, a() is false, or the stored
            // token has expired since its authorisation time. The share then resumes from
            // authListener.
            if (TextUtils.isEmpty(accessToken) || oAuthToken == null || !oAuthToken.a()
                    || !token.isTokenValid()) {
                // Bridges authorisation back to the share: success rebuilds the a_2 from the new
                // token and dispatches, while failure and cancel pass straight to the caller's
                // listener, which may be null.
                final ShareListener authListener = new ShareListener() {
                    @Override
                    public void onCompleteSuc(final Token token, final UserInfo userInfo,
                            final String content) {
                        final com.sina.weibo.sdk.android.a_2 oAuthToken = getOAuthToken();
                        dispatchShare(url, text, listener, oAuthToken);
                    }

                    @Override
                    public void onFail(final int state) {
                        if (listener != null) {
                            listener.onFail(state);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                };
                // Config is checked again with authListener, so a failure here reaches the caller
                // as onFail(28).
                if (checkConfig(authListener)) {
                    final com.sina.weibo.sdk.android.b_2 weiboAPI = com.sina.weibo.sdk.android.b_2
                            .a(getTitle(), getImagePath());
                    weiboAPI.a(activity, new com.sina.weibo.sdk.android.c() {
                        @Override
                        public void onComplete(final Bundle values) {
                            final String accessToken = values.getString("access_token");
                            final String expires_in = values.getString("expires_in");
                            final String uid = values.getString("uid");
                            // Auth time is kept in seconds to match the seconds arithmetic in
                            // WeiboToken.isTokenValid; for example, 5000123 ms becomes 5000.
                            final long createAt = System.currentTimeMillis() / 1000;
                            ShareLog.debug(" token = %s,expires_in = %s , uid = %s,createAt = %s",
                                    accessToken == null ? null : "***", expires_in, uid, createAt);
                            // The field is replaced before saving, so the getOAuthToken call
                            // inside authListener builds its a_2 from this new token.
                            token = new WeiboToken();
                            token.setUid(uid);
                            token.setExpiresIn(expires_in);
                            token.setToken(accessToken);
                            token.setAuthTime(createAt);
                            if (host != null) {
                                host.saveToken(token);
                            }
                            if (authListener != null) {
                                authListener.onCompleteSuc(token, null, null);
                            }
                        }

                        // onWeiboException reports failure 6, and onError below reports failure 8.
                        @Override
                        public void onWeiboException(final f e) {
                            if (authListener != null) {
                                authListener.onFail(6);
                            }
                        }

                        @Override
                        public void onError(final e e) {
                            if (authListener != null) {
                                authListener.onFail(8);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (authListener != null) {
                                authListener.onCancel();
                            }
                        }
                    });
                }
            } else {
                dispatchShare(url, text, listener, oAuthToken);
            }
        }
    }

    /**
     * Builds the request object from oAuthToken and chooses the call by text: an existing file
     * path first, then an http URL, otherwise a URL-only call. The listener is stored afterwards
     * for callback to read.
     */
    private void dispatchShare(final String url, final String text, final ShareListener listener,
            final com.sina.weibo.sdk.android.a_2 oAuthToken) {
        final com.sina.weibo.sdk.android.a.a_2 weibo = new com.sina.weibo.sdk.android.a.a_2(
                oAuthToken);
        if (fileExists(text)) {
            weibo.a(url, text, callback);
        } else if (this.isHttpUrl(text)) {
            weibo.b(url, text, callback);
        } else {
            weibo.a(url, callback);
        }
        this.listener = listener;
    }

    /**
     * Returns null for a missing token or an empty token string, so callers only need to test one
     * value.
     */
    private String getAccessToken() {
        return token != null && !TextUtils.isEmpty(token.getToken()) ? token.getToken() : null;
    }

    /**
     * Returns null unless both the access token and expiresIn are non-empty; the logged token is
     * masked as ***.
     */
    private com.sina.weibo.sdk.android.a_2 getOAuthToken() {
        com.sina.weibo.sdk.android.a_2 oAuthToken = null;
        final String accessToken = getAccessToken();
        final String expiresIn = token == null ? null : (TextUtils.isEmpty(token.getExpiresIn()) ? null
                : token.getExpiresIn());
        ShareLog.debug("token = %s , expiresIn = %s ", accessToken == null ? null : "***", expiresIn);
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn)) {
            oAuthToken = new com.sina.weibo.sdk.android.a_2(accessToken, expiresIn);
        }
        return oAuthToken;
    }

    /**
     * Returns false if title, content or imagePath is empty, and reports 28 to callBack when one
     * is given; passing null makes this a silent check.
     */
    private boolean checkConfig(final ShareListener callBack) {
        if (TextUtils.isEmpty(this.title) || TextUtils.isEmpty(this.content)
                || TextUtils.isEmpty(this.imagePath)) {
            if (callBack != null) {
                callBack.onFail(28);
            }
            return false;
        }
        return true;
    }
}
