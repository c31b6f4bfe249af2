/*
 * Supplies the stats cache with the current user id on demand, reading LoginStore's valid uid on
 * every call and logging it under "hiido".
 */
package com.yy.app.appmodel;

import android.util.Log;

import com.yy.stats.core.CurrentUidCallback;

final class UidProvider implements CurrentUidCallback {
    final AppInitializer outer;
    
    UidProvider(AppInitializer outer) {
        this.outer = outer;
    }

    public final long getCurrentUid() {
        LoginStore loginStore = LoginStore.getInstance();
        int uid = loginStore.getValidUid();
        Log.i("hiido", String.format("-- APP uid = %s --", uid));
        return uid;
    }
}
