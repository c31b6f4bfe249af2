/*
 * Carries one share request: platform type, title, url and text, with mode set to 1 by the
 * constructor.
 */
package com.yy.android.sharesdk.request;

public final class ShareParams {
    public int mode;
    public int type;
    public String title;
    public String url;
    public String text;

    /**
     * 描述：用于每个分享平台的资源正式接口
     *
     * @param type:分享平台代码
     * @param title：title
     * @param url:资源分享下载路径
     * @param text:分享文案
     */
    public ShareParams(int type, String title, String url, String text) {
        this.type = type;
        this.title = title;
        this.url = url;
        this.text = text;
        this.mode = 1;
    }

    public final String getUrl() {
        // Returns an empty string instead of null.
        return url != null ? url : "";
    }

}
