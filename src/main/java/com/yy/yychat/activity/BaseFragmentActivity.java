/*
 * Common base for activities that ties them to shared app services. The activity is subscribed to
 * the EventBus from onCreate to onDestroy, and the action bar shows an up arrow that finishes the
 * activity. While voice audio is registered, the volume keys drive the media stream. Resume and
 * pause are reported to the stats CacheManager under the concrete class's simple name. The dialog
 * controller is pointed at this activity on resume and told when it pauses or saves state, and the
 * paused flag backs isPaused for BaseDialog.PauseStateProvider.
 */
package com.yy.yychat.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.widget.dialog.BaseDialog;
import com.yy.app.appmodel.LoginStore;
import com.yy.stats.core.CacheManager;
import com.yy.yychat.appmodel.AppModelHub;

public abstract class BaseFragmentActivity extends SherlockFragmentActivity implements BaseDialog.PauseStateProvider {

    /**
     * Starts true, so the activity counts as paused until its fragments first resume.
     */
    private boolean paused = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.INSTANCE.register(this);

        ActionBar actionBar = getSupportActionBar();
        // Null when the activity has no action bar, and then no display options are set.
        if (actionBar != null) {
            // The home icon is hidden in both branches; only the up arrow depends on
            // isHomeAsUpEnabled.
            if (isHomeAsUpEnabled()) {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.setDisplayShowHomeEnabled(false);
            }
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// make media volume adjustable
		if(AppModelHub.INSTANCE.getVoiceRoomManager().isAudioRegistered()){
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Returning true consumes the key so the default volume handling does not run, and
			// FLAG_SHOW_UI still shows the system volume panel.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				return true;
			}
		}
        // Any other key, or any key while no voice audio is registered, gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The up arrow simply finishes this activity; when up is disabled, the item is
            // reported as not handled so other handlers can take it.
            case android.R.id.home:
                if (isHomeAsUpEnabled()) {
                    finish();
                    handled = true;
                } else {
                    handled = false;
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.INSTANCE.unregister(this);
    }

    /**
     * Subclasses return false to hide the up arrow and leave home selection unhandled.
     */
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        int uid = LoginStore.getInstance().getValidUid();
        // The simple name of the concrete subclass is the tag, and onPause reports the same name
        // so the pause pairs with this resume.
        String packageName = getClass().getSimpleName();
        CacheManager.getInstance().reportResume(uid, packageName);

        // Cleared here rather than in onResume, so isPaused stays true until the fragments are
        // live as well.
        paused = false;
        // Makes this activity the dialog controller's current host.
        AppModelHub.INSTANCE.getDialogController().setActivity(this);
    }

    @Override
    protected void onPause() {
        String packageName = getClass().getSimpleName();
        CacheManager.getInstance().reportPause(packageName, CacheManager.ReportPolicy.REPORT_ON_FUTURE_RESUME);

        AppModelHub.INSTANCE.getDialogController().onActivityPaused();

        // Set before super.onPause, so isPaused is already true for the rest of the pause
        // sequence.
        paused = true;

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Skipped when already paused, since onPause has then already notified the controller
        // through onActivityPaused.
        if (!isPaused()) {
            AppModelHub.INSTANCE.getDialogController().onActivityStateSaved();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isPaused() {
        return paused;
    }
}
