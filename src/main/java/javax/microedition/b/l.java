package javax.microedition.b;

import android.widget.TimePicker;

class l implements TimePicker.OnTimeChangedListener {
	final j eH;

	l(j dateField) {
		eH = dateField;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		eH.eD = hourOfDay;
		eH.eE = minute;
		// The minute has no zero padding, for example 9 and 5 are shown as 9:5.
		eH.ef.setText(new StringBuilder(String.valueOf(eH.label))
				.append(eH.eD).append(":").append(eH.eE)
				.toString());
	}

}
