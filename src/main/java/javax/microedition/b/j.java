package javax.microedition.b;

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

import javax.microedition.lcdui.Item;

import org.briviro.core.AppManager;

/**
 * An item for editing a date, a time or both.
 */
public class j extends Item {

	public static final int DATE = 1;

	public static final int TIME = 2;

	public static final int DATE_TIME = 3;

	String label;

	int eA;

	int eB;

	int eC;

	int eD;

	int eE;

	TextView ef;

	private LinearLayout eg;

	private DatePicker ey;

	private TimePicker ez;

	private int mode;

	private Calendar calendar;

	private Date ex;

	/**
	 * These listeners are created by field initializers, so they already exist when the
	 * constructor calls d.
	 */
	DatePicker.OnDateChangedListener eF = new k(
			this);

	TimePicker.OnTimeChangedListener eG = new l(
			this);

	public void V(int mode) {
		this.mode = mode;
	}

	public LinearLayout cI() {
		return eg;
	}

	public int cJ() {
		return this.mode;
	}

	/**
	 * @param label
	 *            the item's label
	 * @param mode
	 *            DATE, TIME or DATE_TIME
	 */
	public j(String label, int mode) {
		super(label);
		this.d(label, mode);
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
	public j(String label, int mode, TimeZone timeZone) {
		super(label);
		this.d(label, mode);
	}

	/**
	 * Builds a fresh layout and fresh pickers on every call, replacing whatever was built before.
	 */
	public void d(String label, int mode) {
		this.label = label;
		this.mode = mode;
		final Activity activity = AppManager.getActivity();

		this.calendar = Calendar.getInstance();
		this.eA = calendar.get(Calendar.YEAR);
		this.eB = calendar.get(Calendar.MONTH);
		this.eC = calendar.get(Calendar.DATE);
		// The 24 hour field, as the time listener stores hourOfDay in eD.
		this.eD = calendar.get(Calendar.HOUR_OF_DAY);
		this.eE = calendar.get(Calendar.MINUTE);
		this.eg = new LinearLayout(activity);
		this.eg.setBackgroundColor(Color.BLACK);
		this.eg.setOrientation(LinearLayout.VERTICAL);

		this.ef = new TextView(activity);
		this.ef.setText(label);
		this.eg.addView(this.ef, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		ey = new DatePicker(activity);
		ez = new TimePicker(activity);
		// Only the time picker gets its listener through a setter; the date picker gets its
		// listener through init below.
		ez.setOnTimeChangedListener(eG);
		ey.init(eA, eB, eC, eF);
		// For an unknown mode only the label is shown.
		switch (mode) {
		case DATE:
			this.eg.addView(ey, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			break;
		case TIME:
			this.eg.addView(ez, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			break;
		case DATE_TIME:
			this.eg.addView(ey, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			this.eg.addView(ez, new LayoutParams(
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
		return this.ex;
	}

	/**
	 * Stores the given date; the pickers are not updated.
	 * 
	 * @param date
	 *            the date to store
	 */
	public void setDate(Date date) {
		this.ex = date;

	}

	@Override
	public View getView() {
		return cI();
	}

}
