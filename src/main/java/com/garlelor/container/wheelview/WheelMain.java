/*
 * Drives the year, month, day, hour and minute NumberPickers found in a given view.
 * initDateTimePicker sets their ranges and starting values. It then listens only to the year and
 * month wheels, since only they change the month's length, and each change resets the day wheel's
 * maximum. getTime reads the wheels back, and includes hour and minute only when hasTime was set.
 */
package com.garlelor.container.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import com.garlelor.commit_library.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The year, month, day, hour and minute wheels of dialog_date_time (framework NumberPickers).
 * The day wheel follows the length of the picked month.
 */
public class WheelMain implements NumberPicker.OnValueChangeListener{

	public int screenheight;
	private boolean hasTime;
	private NumberPicker wvYear;
	private NumberPicker wvMonth;
	private NumberPicker wvDay;
	private NumberPicker wvHour;
	private NumberPicker wvMin;

	public WheelMain(View view, boolean hasTime) {
		this.hasTime = hasTime;
		wvYear = view.findViewById(R.id.year);
		wvMonth = view.findViewById(R.id.month);
		wvDay = view.findViewById(R.id.day);
		wvHour = view.findViewById(R.id.hour);
		wvMin = view.findViewById(R.id.min);
	}

	/**
	 * month is Calendar's 0-based value.
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		// The year range is 1900 to 2100, widened to take in the starting year when it falls
		// outside that span.
		init(wvYear, Math.min(1900, year), Math.max(2100, year), year);
		init(wvMonth, 1, 12, month + 1);
		init(wvDay, 1, 31, day);
		init(wvHour, 0, 23, hour);
		init(wvMin, 0, 59, minute);
		// Called once here so the day wheel's limit matches the starting month before any user
		// change; oldVal is not read.
		onValueChange(wvMonth, 0, wvMonth.getValue());
		wvYear.setOnValueChangedListener(this);
		wvMonth.setOnValueChangedListener(this);
		wvHour.setVisibility(hasTime ? View.VISIBLE : View.GONE);
		wvMin.setVisibility(hasTime ? View.VISIBLE : View.GONE);
	}

	private void init(NumberPicker picker, int min, int max, int value) {
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Clearing first and using day 1 keep the date valid for any month, so getActualMaximum
		// gives, for example, 29 for a leap-year February and 28 otherwise. NumberPicker lowers a
		// larger current day to the new maximum.
		c.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
		wvDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The picked moment as yyyy-MM-dd HH:mm (yyyy-MM-dd without time).
	 */
	public String getTime() {
		String date = String.format(Locale.US, "%04d-%02d-%02d", wvYear.getValue(), wvMonth.getValue(), wvDay.getValue());
		if (!hasTime) {
			return date;
		}
		return date + String.format(Locale.US, " %02d:%02d", wvHour.getValue(), wvMin.getValue());
	}
}
