// Stand-in for the outside UDB sign-in SDK (com.yy.udbsdk): its event tracker, which logs each event.
package com.yy.udbsdk;

import android.util.Log;

public final class FollowManager {
    public static void trackError(UIError error) {
        Log.w("UdbTrack", error.event + " error " + error.errorCode + ": " + error.errorDetail);
    }

    public static void trackEvent(UIError event, String prompt) {
        Log.i("UdbTrack", event.event + " " + event.errorDetail + (prompt == null ? "" : " " + prompt));
    }
}
