/*
 * Copies each time the picker reports into the DateField's hour and minute, and rewrites its label
 * view as the label followed by hour:minute.
 */
package javax.microedition.lcdui;

import android.widget.TimePicker;

class TimeChangeListener implements TimePicker.OnTimeChangedListener {
	final DateField dateField;

	TimeChangeListener(DateField dateField) {
		this.dateField = dateField;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		dateField.hour = hourOfDay;
		dateField.minute = minute;
		// Minutes get no leading zero, so 9:05 shows as 9:5.
		dateField.labelView.setText(new StringBuilder(String.valueOf(dateField.label))
				.append(dateField.hour).append(":").append(dateField.minute)
				.toString());
	}

}
