package javax.microedition.lcdui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.briviro.core.AppManager;

/**
 * An item for editing a date, a time or both.
 */
public class DateField extends Item {

	public static final int DATE = 1;

	public static final int TIME = 2;

	public static final int DATE_TIME = 3;

	String label;

	int year;

	int month;

	int day;

	int hour;

	int minute;

	TextView labelView;

	private LinearLayout layout;

	private DatePicker datePicker;

	private TimePicker timePicker;

	/**
	 * setInputMode only stores the mode; the pickers shown are chosen by build alone, so a later
	 * mode change does not alter the layout.
	 */
	private int mode;

	private Calendar calendar;

	/**
	 * Kept apart from year, month, day, hour and minute; the pickers never read or write it.
	 */
	private Date date;

	/**
	 * These listeners are created by field initializers, so they already exist when the
	 * constructor calls build.
	 */
	DatePicker.OnDateChangedListener dateListener = new DateChangeListener(
			this);

	TimePicker.OnTimeChangedListener timeListener = new TimeChangeListener(
			this);

	public void setInputMode(int mode) {
		this.mode = mode;
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public int getInputMode() {
		return this.mode;
	}

	/**
	 * @param label
	 *            the item's label
	 * @param mode
	 *            DATE, TIME or DATE_TIME
	 */
	public DateField(String label, int mode) {
		super(label);
		this.build(label, mode);
	}

	/**
	 * The time zone is ignored.
	 * 
	 * @param label
	 *            the item's label
	 * @param mode
	 *            DATE, TIME or DATE_TIME
	 * @param timeZone
	 *            not used
	 */
	public DateField(String label, int mode, TimeZone timeZone) {
		super(label);
		this.build(label, mode);
	}

	/**
	 * Builds a fresh layout and fresh pickers on every call, replacing whatever was built before.
	 */
	public void build(String label, int mode) {
		this.label = label;
		this.mode = mode;
		final Activity activity = AppManager.getActivity();

		// Calendar.getInstance uses the default time zone and locale, so the fields start at the
		// current local date and time.
		this.calendar = Calendar.getInstance();
		this.year = calendar.get(Calendar.YEAR);
		this.month = calendar.get(Calendar.MONTH);
		// Calendar.DATE is the day of the month, counted from 1.
		this.day = calendar.get(Calendar.DATE);
		// The 24 hour field, as the time listener stores hourOfDay in hour.
		this.hour = calendar.get(Calendar.HOUR_OF_DAY);
		this.minute = calendar.get(Calendar.MINUTE);
		this.layout = new LinearLayout(activity);
		this.layout.setBackgroundColor(Color.BLACK);
		this.layout.setOrientation(LinearLayout.VERTICAL);

		this.labelView = new TextView(activity);
		this.labelView.setText(label);
		this.layout.addView(this.labelView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		datePicker = new DatePicker(activity);
		// Both pickers are always made and wired to their listeners, even when the mode shows only
		// one of them.
		timePicker = new TimePicker(activity);
		// Only the time picker gets its listener through a setter; the date picker gets its
		// listener through init below.
		timePicker.setOnTimeChangedListener(timeListener);
		datePicker.init(year, month, day, dateListener);
		// For an unknown mode only the label is shown.
		switch (mode) {
		case DATE:
			this.layout.addView(datePicker, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			break;
		case TIME:
			this.layout.addView(timePicker, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			break;
		case DATE_TIME:
			this.layout.addView(datePicker, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			this.layout.addView(timePicker, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			break;
		default:
			break;

		}

	}

	/**
	 * Returns the date last set with setDate, or null.
	 * 
	 * @return the stored date
	 */
	public Date getDate() {
		return this.date;
	}

	/**
	 * Stores the given date; the pickers are not updated.
	 * 
	 * @param date
	 *            the date to store
	 */
	public void setDate(Date date) {
		this.date = date;

	}

	@Override
	public View getView() {
		return getLayout();
	}

}
