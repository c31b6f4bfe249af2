// Stand-in for the outside com.yy.androidlib library: a date picker dialog; months are 1-12 both
// in and out.
package com.yy.androidlib.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends BaseDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int day);
    }

    private int year, month, day;
    private OnDateSetListener listener;

    public DatePickerDialog() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                year = y;
                month = m + 1;
                day = d;
                if (listener != null) {
                    listener.onDateSet(view, y, m + 1, d);
                }
            }
        }, year, month - 1, day);
    }

    public static class DatePickerBuilder {
        private Integer year, month, day;

        public DatePickerBuilder setDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            return this;
        }

        public DatePickerDialog build() {
            DatePickerDialog dialog = new DatePickerDialog();
            if (year != null) {
                dialog.year = year;
                dialog.month = month;
                dialog.day = day;
            }
            return dialog;
        }
    }
}
