/*
 * Shows ShareDialog in a Robolectric FragmentActivity and drives it as a user would. tap() clicks
 * a grid cell and idles the main looper. Each test then checks the outcome by the toast text, by
 * the activity started next, or by the token the platform keeps. The first test needs one share to
 * pass through the Authorize sign-in activity and the next to skip it, so its steps must run in
 * order.
 */
package com.yy.android.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.weibo.android.component.Authorize;
import com.yy.android.sharesdk.qweibo.QWeiboToken;
import com.yy.yychat.R;
import com.yy.yychat.widget.dialog.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogJobsTest {
    private FragmentActivity activity;
    private ShareDialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        dialog = ShareDialog.newInstance(5, null);
        // Idling after show lets the fragment transaction run, so getView() is non-null in the
        // tests.
        dialog.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sharesARoomToTencentWeiboSigningInFirst() {
        tap(0); // Tencent Weibo: no token yet, no Tencent Weibo app here -> web sign-in screen
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(Authorize.class.getName(), signIn.getComponent().getClassName());
        assertNull(toast());

        // Creating the sign-in activity with the captured intent completes the sign-in; the idle
        // lets the share that follows post its toast.
        Robolectric.buildActivity(Authorize.class, signIn).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", toast());
        // Platform 3's host now holds a valid QWeiboToken from that sign-in.
        QWeiboToken token = (QWeiboToken) ShareSdk.INSTANCE.getPlatform(3).host.obtainToken(3);
        assertTrue(token.isTokenValid());

        // signed in now: the next share goes straight to the platform
        ShadowToast.reset();
        tap(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("分享成功", toast());
    }

    @Test
    public void sharesARoomToQZone() {
        tap(1);
        assertEquals("分享成功", toast());
    }

    @Test
    public void qqSignInResultIsStoredWithItsOpenId() throws Exception {
        com.yy.android.sharesdk.qzone.QZoneShare qzone = (com.yy.android.sharesdk.qzone.QZoneShare) ShareSdk.INSTANCE.getPlatform(6);
        // Feeds a sign-in result straight to platform 6's callback; the intent carries no open id,
        // yet the stored JSON must have a non-empty one.
        qzone.getAuthCallback().handleAuthResult(new Intent()
                .putExtra("access_token", "qq-token").putExtra("expires_in", "7776000").putExtra("qq_num", "10001"));
        org.json.JSONObject saved = new org.json.JSONObject(activity.getApplicationContext()
                .getSharedPreferences("share_sdk", 0).getString("key_token_6", "{}"));
        assertEquals("qq-token", saved.getString("access_token"));
        assertFalse(saved.optString("open_id").isEmpty());
        assertTrue(ShareSdk.INSTANCE.getPlatform(6).host.obtainToken(6).isTokenValid());
    }

    @Test
    public void cancelClosesTheDialogWithoutSharing() {
        dialog.getView().findViewById(R.id.tv_cancel).performClick();
        // The dialog is removed only after the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertNull(toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void tap(int position) {
        GridView grid = (GridView) dialog.getView().findViewById(R.id.gv_share_box);
        // Fails early if the grid has no item at this position.
        assertNotNull(grid.getAdapter().getItem(position));
        // The item id passed is the position itself; no child view is needed.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Null when no toast was shown; otherwise the text of the toast's own tv_toast view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
