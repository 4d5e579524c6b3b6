/*
 * Copies each date the picker reports into the DateField's year, month and day, and rewrites its
 * label view as the label followed by year/month/day.
 */
package javax.microedition.lcdui;

import android.widget.DatePicker;

class DateChangeListener implements DatePicker.OnDateChangedListener {
	final DateField dateField;

	DateChangeListener(DateField dateField) {
		this.dateField = dateField;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		dateField.year = year;
		dateField.month = monthOfYear;
		dateField.day = dayOfMonth;
		// The picker counts months from 0, so March arrives as 2 and is shown as 3.
		dateField.labelView.setText(new StringBuilder(String.valueOf(dateField.label))
				.append(dateField.year).append("/").append(dateField.month + 1)
				.append("/").append(dateField.day).toString());

	}

}
