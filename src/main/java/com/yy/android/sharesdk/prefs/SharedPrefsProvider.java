/*
 * Opens the private SharedPreferences file named "share_sdk" plus uid; a null uid is logged and
 * replaced by an empty string that stays, and a null context returns null after logging.
 */
package com.yy.android.sharesdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.android.sharesdk.log.ShareLog;

public final class SharedPrefsProvider {
    private String uid;

    public final SharedPreferences getPreferences(Context context) {
        if (uid == null) {
            ShareLog.debug("--  uid error --");
            uid = "";
        }
        if (context == null) {
            ShareLog.debug("--  context == null --");
            return null;
        }
        return context.getSharedPreferences("share_sdk" + uid, Context.MODE_PRIVATE);
    }
}
