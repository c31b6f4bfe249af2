/*
 * Preference row that lets the user pick a city in ChooseCityActivity and then shows the chosen
 * city name. A click launches that activity through ViewActivityResultHelper, with this view as
 * the callback. On RESULT_OK the returned "city" string becomes the row's content and value
 * listeners are notified. The optional city listener then gets the province and city ids.
 */
package com.yy.yychat.widget.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.yy.androidlib.widget.preference.TextPreferenceView;
import com.yy.yychat.activity.profile.ChooseCityActivity;
import com.yy.yychat.widget.ViewActivityResultHelper;

public class ChooseCityPreferenceView extends TextPreferenceView implements View.OnClickListener,
		ViewActivityResultHelper.ActivityResultCallback {
	private OnCityChangedListener listener;

	public ChooseCityPreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public final void setOnCityChangedListener(OnCityChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// A missing city or province id extra reads as 0, and 0 is still passed on to the
			// listener.
			int cityId = data.getIntExtra("city_id", 0);
			int provinceId = data.getIntExtra("province_id", 0);
			String cityName = data.getStringExtra("city");
			setContent(cityName);
			notifyValueChanged();
			if (listener != null)
				listener.onCityChanged(provinceId, cityId);
		}
	}

	@Override
	public void onClick(View v) {
		// The view must sit in a FragmentActivity; any other context makes this cast throw a
		// ClassCastException.
		FragmentActivity ac = (FragmentActivity) getContext();
		Intent intent = new Intent(getContext(), ChooseCityActivity.class);
		intent.putExtra("region_type", 0);
		intent.putExtra("region_id", 0);

		// The result comes back through onActivityResult(resultCode, data), which has no request
		// code; the helper routes it to this callback.
		ViewActivityResultHelper.launchForResult(ac, intent, this);
	}

	public static interface OnCityChangedListener {
		public void onCityChanged(int provinceId, int cityId);
	}
}
