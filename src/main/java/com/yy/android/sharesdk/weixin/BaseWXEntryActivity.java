/*
 * Entry activity for Weixin callbacks. On creation it passes its intent to ShareSdk with itself as
 * the handler, then forwards each non-null response to ShareSdk; requests are only logged.
 */
package com.yy.android.sharesdk.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.yy.android.sharesdk.ShareSdk;

public class BaseWXEntryActivity extends Activity implements WXEventHandler {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSdk.INSTANCE.handleWeixinIntent(getIntent(), this);
    }

    @Override
    public void onReq(final com.tencent.mm.sdk.openapi.a_2 req) {
        Log.e("devuser", "onReq");
    }

    @Override
    public void onResp(final com.tencent.mm.sdk.openapi.b_2 baseResp) {
        Log.e("devuser", "-  baseResp");
        if (baseResp != null) {
            ShareSdk.INSTANCE.handleWeixinResponse(baseResp);
        }
    }

}
