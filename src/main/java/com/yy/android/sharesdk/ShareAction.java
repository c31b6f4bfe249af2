/*
 * Holds the state every platform's share action shares: the host TokenStore, a fixed share type,
 * and the title, content and image path set through setData, while share itself is left to
 * subclasses. Static helpers let subclasses check file paths, detect http-prefixed strings and
 * reject unusable content before sharing.
 */
package com.yy.android.sharesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.TokenStore;
import com.yy.android.sharesdk.log.ShareLog;
import com.yy.android.sharesdk.request.ShareParams;

import java.io.File;

/**
 * 分享动作的基类 所有分享平台的分享功能都需要继承
 */
public abstract class ShareAction {

    public TokenStore host;

    protected String title;
    protected String content;
    protected String imagePath;

    /**
     * Bound to the main looper, so work posted here runs on the UI thread whatever thread built
     * the action.
     */
    public Handler handler;
    private int shareType;

    public ShareAction(TokenStore host, int shareType) {
        this.host = host;
        this.shareType = shareType;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final String getImagePath() {
        return imagePath;
    }

    /**
     * 设置分享的各项分享数据
     *
     * @param title     标题
     * @param content   描述
     * @param imagePath 图片(本地路径或网络URL均可)
     */
    public void setData(String title, String content, String imagePath) {
        this.title = title;
        this.content = content;
        this.imagePath = imagePath;
    }

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        else
            return new File(filePath).exists();
    }

    /**
     * Any string beginning with http matches, including ones beginning with https.
     */
    public static boolean isHttpUrl(String content) {
        return !TextUtils.isEmpty(content) && content.startsWith("http");
    }

    /**
     * 分享文案校验，文案为空或超过140字时回调失败并返回true
     */
    protected static boolean validateContent(ShareListener listener, String content) {
        // Returns true after reporting failure 4 or 5 to the listener when content is empty or
        // longer than 140 chars; 141 characters gives onFail(5) and true, while exactly 140
        // returns false, so callers stop sharing on true.
        if (TextUtils.isEmpty(content)) {
            ShareLog.error("-- content empty--");
            if (listener != null) {
                if (listener != null) {
                    listener.onFail(4);
                }
            }
            return true;
        } else if (content.length() > 140) {
            ShareLog.info("-- content is over max length--");
            if (listener != null) {
                listener.onFail(5);
            }
            return true;
        } else
            return false;
    }

    public abstract void share(Activity activity, ShareParams params, ShareListener shareListener);

    protected final int getShareType() {
        return shareType;
    }

}
