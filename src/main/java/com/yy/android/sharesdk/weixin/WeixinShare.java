/*
 * Shares to Weixin through api, which setData builds once a title is set and the class named in
 * isInstalled loads. share picks a local image, an image URL or plain text by the kind of
 * params.text, sends a request tagged with a transaction string, and stores the params in pendings
 * under that string when the send succeeds. Responses arrive later through handleResponse, which
 * reads the stored listener and looks up pendings by resp.c to report the shared URL. The listener
 * field holds only the latest share's listener.
 */
package com.yy.android.sharesdk.weixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.g;
import com.tencent.mm.sdk.openapi.i;
import com.yy.android.sharesdk.ShareAction;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.TokenStore;
import com.yy.android.sharesdk.log.ShareLog;
import com.yy.android.sharesdk.request.ShareParams;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class WeixinShare extends ShareAction {

    private ShareListener listener;

    private d api;
    /**
     * Params of each sent request, keyed by its transaction string; entries are added after a
     * successful send and read in handleResponse.
     */
    private Map<String, ShareParams> pendings = new HashMap<String, ShareParams>();

    public WeixinShare(final TokenStore host) {
        super(host, 5);
    }

    @Override
    public final void setData(final String title, final String content, final String imagePath) {
        super.setData(title, content, imagePath);
        if (checkAvailable(null)) {
            // api is rebuilt on every setData that passes the check, using the current title.
            api = i.a(this.host.getContext(), this.getTitle());
        }
    }

    @Override
    public final void share(final Activity activity, final ShareParams params,
            final ShareListener listener) {
        if (this.checkAvailable(listener)) {
            boolean result;
            this.listener = listener;
            final String text = params.text;
            // Order matters: an existing file is tried before the http check, and anything else is
            // sent as text.
            if (fileExists(text)) {
                ShareLog.debug("-- WX  share local --");
                result = shareLocalImage(params);
            } else if (this.isHttpUrl(text)) {
                ShareLog.debug("-- WX share net url --");
                result = shareUrl(params);
            } else {
                ShareLog.debug("-- WX share text--");
                result = shareText(params);
            }
            // 判断是否分享成功
            if (!result) {
                listener.onFail(10);
            }
        }
    }

    /**
     * Hands an intent to api for dispatch to handler; nothing happens when checkAvailable fails.
     */
    public final void handleIntent(final Intent intent, final e handler) {
        if (this.checkAvailable(null)) {
            api.handleIntent(intent, handler);
        }
    }

    public final void handleResponse(final com.tencent.mm.sdk.openapi.b_2 resp) {
        if (resp != null) {

            // resp.a of -4 reports failure 23, -2 reports 25 and 0 reports success; any other
            // value is ignored and the listener is not told.
            switch (resp.a) {
            case -4:
                ShareLog.debug(" AUTH_DENIED ");
                if (listener != null) {
                    listener.onFail(23);
                }
                break;
            case -2:
                ShareLog.debug(" share fail ");
                if (listener != null) {
                    listener.onFail(25);
                }
                break;
            case 0:
                // 分享成功
                final String tranId = resp.c;
                // Success content is the URL of the pending params stored under resp.c, or an
                // empty string when resp.c is null or unknown.
                final ShareParams params = tranId == null ? null : pendings.get(tranId);
                String content = "";
                if (params != null) {
                    content = params.getUrl();
                    ShareLog.debug(" content = %s ", content);
                }

                if (listener != null) {
                    listener.onCompleteSuc(null, null, content);
                }

                break;
            default:
                break;
            }
        }
    }

    private boolean shareUrl(final ShareParams param) {
        final boolean result;
        // mode 0 gives 0; any other mode gives 1.
        final int shareType = param.mode == 0 ? 0 : 1;
        final String url = param.getUrl();
        final String imagePath = param.text;

        final WXImageObject imageObject = new WXImageObject();
        imageObject.imageUrl = imagePath;
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // 'd' + "escription" concatenates to "description", so a url of "u" gives "descriptionu".
        msg.description = 'd' + "escription" + url;

        Bitmap thumbBmp = null;
        // Downloads the image on the calling thread and scales it to a 150 by 150 thumbnail; an
        // IOException or an undecodable stream leaves the message without thumbData.
        try {
            final URL url1 = new URL(imagePath);
            final Bitmap bmp = BitmapFactory.decodeStream(url1.openStream());
            if (bmp != null) {
                thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                bmp.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (thumbBmp != null) {
            final byte[] thumbData = com.tencent.mm.sdk.platformtools.i.a(thumbBmp);
            msg.thumbData = thumbData;
        }
        msg.title = 't' + "itle";

        final g.a_2 req = new g.a_2();
        final String transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.a = transaction;
        req.b = msg;
        req.c = shareType;
        result = api.sendReq(req);
        // Only sent requests are recorded, so handleResponse can find their params by transaction.
        if (result) {
            pendings.put(transaction, param);
        }

        return result;
    }

    /**
     * Sends params.getUrl() as both the text and the description; params.text is not read here.
     */
    private boolean shareText(final ShareParams param) {
        final boolean result;

        final int shareType = param.mode != 0 ? 1 : 0;

        final String url = param.getUrl();
        final WXTextObject textObject = new WXTextObject();
        textObject.text = url;

        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = url;
        final g.a_2 req = new g.a_2();
        final String transaction = "text" + String.valueOf(System.currentTimeMillis());
        req.a = transaction;
        req.b = msg;
        req.c = shareType;
        result = api.sendReq(req);
        if (result) {
            pendings.put(transaction, param);
        }

        return result;
    }

    /**
     * Sends the file at params.text as an image, setting its path on the image object.
     */
    private boolean shareLocalImage(final ShareParams param) {
        final String filePath;
        final boolean result;

        final int shareType = param.mode != 0 ? 1 : 0;

        final String url = param.getUrl();
        filePath = param.text;
        final WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(filePath);

        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        msg.description = 'd' + "escription" + url;

        // A thumbnail is attached only when filePath decodes as an image.
        final Bitmap bmp = BitmapFactory.decodeFile(filePath);
        if (bmp != null) {
            final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();

            final byte[] thumbData = com.tencent.mm.sdk.platformtools.i.a(thumbBmp);
            msg.thumbData = thumbData;
        }
        msg.title = 't' + "itle";

        final g.a_2 req = new g.a_2();
        final String transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.a = transaction;
        req.b = msg;
        req.c = shareType;
        result = api.sendReq(req);
        if (result) {
            pendings.put(transaction, param);
        }
        return result;
    }

    /**
     * Returns whether the named class can be loaded in this process; a ClassNotFoundException
     * gives false.
     */
    private static boolean isInstalled() {

        boolean bRet = false;
        try {
            final Class<?> temp = Class.forName("com.tencent.mm.sdk.openapi.d");
            bRet = temp != null;
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
            bRet = false;
        }

        ShareLog.debug(" isExist = %s", bRet);
        return bRet;
    }

    /**
     * The title is checked first: an empty title fails with 28 and an unloadable class with 26. A
     * null listener makes this a silent check.
     */
    private boolean checkAvailable(final ShareListener listener) {
        if (TextUtils.isEmpty(this.title)) {
            if (listener != null) {
                listener.onFail(28);
            }
        } else if (!WeixinShare.isInstalled()) {
            if (listener != null) {
                listener.onFail(26);
            }
        } else {
            return true;
        }
        return false;
    }
}
