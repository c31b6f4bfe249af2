// Stand-in for the outside WeChat SDK: the API factory. No WeChat app is here, so the api hands a
// request to the app's own <package>.wxapi.WXEntryActivity as the WeChat app would, with the result
// in the intent, and handleIntent turns that intent back into a response.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class i {
    private static final String KEY_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

    public static d a(final Context context, final String appId) {
        return new d() {
            @Override
            public boolean sendReq(a_2 req) {
                if (TextUtils.isEmpty(appId) || !(req instanceof g.a_2) || ((g.a_2) req).b == null
                        || ((g.a_2) req).b.mediaObject == null) {
                    return false;
                }
                ComponentName entry = new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXEntryActivity");
                try {
                    context.getPackageManager().getActivityInfo(entry, 0);
                } catch (PackageManager.NameNotFoundException ex) {
                    return false;
                }
                Intent intent = new Intent().setComponent(entry).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(KEY_CODE, 0);
                intent.putExtra(KEY_TRANSACTION, req.a);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, e handler) {
                if (intent == null || !intent.hasExtra(KEY_CODE)) {
                    return false;
                }
                b_2 resp = new b_2();
                resp.a = intent.getIntExtra(KEY_CODE, -1);
                resp.c = intent.getStringExtra(KEY_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
