/*
 * Settings screen with four switches, each set from a flag of the notification model when created
 * and writing the flag back as soon as the user toggles it. The model is read only in onCreate, so
 * a flag changed elsewhere while this screen stays open isn't shown until the activity is
 * recreated.
 */
package com.yy.yychat.activity.setting;

import android.os.Bundle;

import com.yy.androidlib.widget.preference.CheckedPreferenceView;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.AppModelHub;

public class MessageNotifySettingActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		setTitle(getString(R.string.notification_setting));
		
		setContentView(R.layout.activity_message_notify_setting);
		
		CheckedPreferenceView notifyView = (CheckedPreferenceView) findViewById(R.id.pv_new_message_notify);
		// Each switch is set before its listener is attached, so this initial setChecked doesn't
		// write back to the model.
		notifyView.setChecked(AppModelHub.INSTANCE.getNotificationModel().isNotifyEnabled());
		notifyView.setOnCheckedChangeListener(new CheckedPreferenceView.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChange(CheckedPreferenceView view, boolean newState) {
				AppModelHub.INSTANCE.getNotificationModel().setNotifyEnabled(newState);
			}
		});
		
		
		CheckedPreferenceView soundView = (CheckedPreferenceView) findViewById(R.id.pv_notify_sound);
		soundView.setChecked(AppModelHub.INSTANCE.getNotificationModel().isSoundEnabled());
		soundView.setOnCheckedChangeListener(new CheckedPreferenceView.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChange(CheckedPreferenceView view, boolean newState) {
				AppModelHub.INSTANCE.getNotificationModel().setSoundEnabled(newState);				
			}
		});
		
		
		// This row, id pv_refuse_stranger, reads and writes the model's preview flag.
		CheckedPreferenceView strangerView = (CheckedPreferenceView) findViewById(R.id.pv_refuse_stranger);
		strangerView.setChecked(AppModelHub.INSTANCE.getNotificationModel().isPreviewEnabled());				
		strangerView.setOnCheckedChangeListener(new CheckedPreferenceView.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChange(CheckedPreferenceView view, boolean newState) {
				AppModelHub.INSTANCE.getNotificationModel().setPreviewEnabled(newState);								
			}
		});
		
		
		// Vibration follows the same read-then-listen pattern as the switches above.
		CheckedPreferenceView vibrateView = (CheckedPreferenceView) findViewById(R.id.pv_notify_vibrate);
		vibrateView.setChecked(AppModelHub.INSTANCE.getNotificationModel().isVibrateEnabled());
		vibrateView.setOnCheckedChangeListener(new CheckedPreferenceView.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChange(CheckedPreferenceView view, boolean newState) {
				AppModelHub.INSTANCE.getNotificationModel().setVibrateEnabled(newState);								
			}
		});
	}

}
