package javax.microedition.b;

import android.widget.DatePicker;

class k implements DatePicker.OnDateChangedListener {
	final j eH;

	k(j dateField) {
		eH = dateField;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero based, so it is shown plus one: for example 0 is shown as 1.
		eH.eA = year;
		eH.eB = monthOfYear;
		eH.eC = dayOfMonth;
		// The label is followed directly by the date with no separator, for example Due plus
		// 2024/3/5 gives Due2024/3/5.
		eH.ef.setText(new StringBuilder(String.valueOf(eH.label))
				.append(eH.eA).append("/").append(eH.eB + 1)
				.append("/").append(eH.eC).toString());

	}

}
