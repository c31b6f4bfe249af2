/*
 * Launch screen that shows the splash layout for 1.5 seconds, then finishes and routes to the
 * guide on first run, otherwise to user-info creation or home. When AppModelHub.takeQuitFlag
 * returns true, the wait and the layout are skipped and routing happens at once. Separately, each
 * resume checks for a launcher shortcut and adds one if needed, until the install_shortcut
 * preference is set.
 */
package com.yy.yychat.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.yy.a.appmodel.codec.AppVersionUtils;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.repository.MyRoomManager;

public class SplashActivity extends SherlockActivity
{
    /**
     * Holds the delayed navigation; onDestroy removes every pending callback so it cannot run
     * after the screen is gone.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.info("chat3.0", "startApp SplashActivity onCreate");
        if(AppModelHub.INSTANCE.takeQuitFlag()){
            navigateNext();
        }else{
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    navigateNext();
                }
            }, 1500);

            setContentView(R.layout.activity_splash);
            String channel = AppVersionUtils.getChannel(this);
            // Only this one distribution channel shows the extra market image; all others keep the
            // default layout.
            if("baidu".equals(channel)){
                ImageView ivMarket = (ImageView)findViewById(R.id.iv_market);
                ivMarket.setImageResource(R.drawable.splash_baidu);
                ivMarket.setVisibility(View.VISIBLE);
            }
        }

    }

    private void navigateNext()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The guide flag defaults to true, so a fresh install with no stored value sees the guide
        // first.
        boolean showGuide = sp.getBoolean("show_guide_1", true);
        // finish() only marks the screen to close; the activity remains a valid Context for the
        // start that follows, and the splash leaves the back stack.
        finish();
        if (showGuide)
        {
            ActivityNavigator.openGuide(this);
        }
        else
        {
            if (MyRoomManager.INSTANCE.isUserInvalid())
            {
                ActivityNavigator.openGuestCreateUserInfo(this);
            }
            else
            {
                ActivityNavigator.openHome(this);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // A null token removes all pending callbacks and messages, including the 1500 ms
        // navigation.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            boolean installedShortCut = sp.getBoolean("install_shortcut", false);
            if (!installedShortCut)
            {
                // A null cursor counts as not found; any exception here skips the install for this
                // resume and is only logged.
                Cursor c = getContentResolver()
                        .query(Uri.parse("content://com.android.launcher.settings/favorites?notify=true"),
                                new String[] { "title", "iconResource" }, "title=?",
                                new String[] { getString(R.string.app_name).trim() }, null);
                // A match marks the shortcut as present but does not write the preference, so the
                // query runs again on later resumes.
                if (c != null && c.getCount() > 0)
                {
                    installedShortCut = true;
                }
            }

            if (!installedShortCut)
            {
                // 插入桌面快捷方式
                Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
                Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                        R.drawable.icon);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
                shortcutIntent.putExtra("duplicate", false); // 是否重复
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The shortcut launches SplashActivity with MAIN and LAUNCHER, so tapping it
                // starts the app through this splash screen.
                intent.setComponent(new ComponentName(getPackageName(), SplashActivity.class.getName()));
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
                sendBroadcast(shortcutIntent);

                // 保存配置
                sp = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sp.edit();
                // Once this is stored, later resumes skip both the query and the broadcast.
                editor.putBoolean("install_shortcut", true);
                editor.commit();
            }
        }
        catch (Exception e)
        {
            Logger.e(this, "install shortcut error!");
        }
    }
}
