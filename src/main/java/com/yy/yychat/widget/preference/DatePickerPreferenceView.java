/*
 * Preference row that holds a year, month and day and shows them through the str_date_format
 * string. A click opens a date-picker dialog preset to the stored date and shows it through the
 * app's dialog controller. onDateSet stores the picked values, updates the text and notifies value
 * listeners. setDate changes the date only when TimeUtils.isValidDate returns 1, and it notifies
 * no one.
 */
package com.yy.yychat.widget.preference;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import com.yy.a.appmodel.codec.TimeUtils;
import com.yy.androidlib.widget.dialog.DatePickerDialog;
import com.yy.androidlib.widget.preference.TextPreferenceView;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.AppModelHub;

public class DatePickerPreferenceView extends TextPreferenceView implements DatePickerDialog.OnDateSetListener {
	private DatePickerDialog dialog;
	/**
	 * Until a date is set, the dialog opens at year 1990, month 1, day 1, and the row text stays
	 * as it was.
	 */
	private int year = 1990;
	private int month = 1;
	private int day = 1;

	public DatePickerPreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The dialog opens only from a FragmentActivity context, and not while a dialog
				// from an earlier tap is still visible, so repeated taps do not stack dialogs.
				if (getContext() instanceof FragmentActivity && (dialog == null || !dialog.isVisible())) {
					DatePickerDialog.DatePickerBuilder b = new DatePickerDialog.DatePickerBuilder();
					b.setDate(year, month, day);
					getContext();
					dialog = b.build();
					dialog.setOnDateSetListener(DatePickerPreferenceView.this);
					AppModelHub.INSTANCE.getDialogController().showDialog((FragmentActivity) getContext(), dialog);
				}
			}
		});
	}

	public final void setDate(int year, int month, int day) {
		// Dates rejected by isValidDate leave the stored fields and the shown text unchanged.
		if (TimeUtils.isValidDate(year, month, day) == 1) {
			this.year = year;
			this.month = month;
			this.day = day;
			setContent(getContext().getString(R.string.str_date_format, year, month, day));
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		setContent(getContext().getString(R.string.str_date_format, year, month, day));
		notifyValueChanged();
	}

	public final int getYear() {
		return year;
	}

	public final int getMonth() {
		return month;
	}

	public final int getDay() {
		return day;
	}
}
