/*
 * Builds a gauge view with a large-text label above a bar, inside a vertical container, and
 * mirrors the stored value and maximum onto whichever bar exists. With an INDEFINITE maximum, the
 * initial value picks the spinner style. A horizontal non-interactive bar sends its clicks to
 * GaugeClickListener. setValue and setMaxValue write the fields first and then any bar that is
 * non-null.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.briviro.core.AppManager;

/**
 * Builds a SeekBar when interactive, otherwise a ProgressBar, below the label; value is stored by
 * the constructor, setValue and the user's moves of the SeekBar.
 */
public class Gauge extends Item {
	/**
	 * These state codes matter only as the initial value of a non-interactive INDEFINITE gauge,
	 * and the constructor checks only INCREMENTAL_IDLE and CONTINUOUS_RUNNING.
	 */
	public static final int CONTINUOUS_IDLE = 0;
	public static final int CONTINUOUS_RUNNING = 2;

	public static final int INCREMENTAL_IDLE = 1;
	public static final int INCREMENTAL_UPDATING = 3;
	/**
	 * Passed as maxValue to ask for an indeterminate bar instead of a horizontal one.
	 */
	public static final int INDEFINITE = -1;

	private LinearLayout container;

	private SeekBar seekBar;
	private ProgressBar progressBar;
	private TextView labelView;

	/**
	 * an interactive gauge,it means the gauge is seekBar
	 */
	private boolean interactive;
	/**
	 * the max value of the gauge
	 */
	private int maxValue;
	/**
	 * the current value of the gauge
	 */
	private int value;
	
	public Gauge(String label, boolean interactive, int maxValue,
			int initialValue) {
		super(label);
		
		this.interactive = interactive;
		this.maxValue = maxValue;
		this.value = initialValue;

		Activity activity = AppManager.getActivity();

		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);

		this.labelView = new TextView(activity);
		this.labelView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.labelView.setTextAppearance(this.labelView.getContext(),
				android.R.style.TextAppearance_Large);
		this.labelView.setText(label);
		container.addView(this.labelView);
		
		if (interactive) {
			seekBar = new SeekBar(activity, null,
					android.R.attr.seekBarStyle);
			
			// A maximum of 0 uses the container's current pixel width as the bar's maximum.
			if (maxValue == 0) {
				seekBar.setMax(getContainer().getWidth());
			} else {
				seekBar.setMax(maxValue);
			}
			
			seekBar.setProgress(initialValue);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					// Only user drags write the field; setValue has already stored the value
					// before it calls setProgress.
					if (fromUser)
						value = progress;
				}

				public void onStartTrackingTouch(SeekBar bar) {
				}

				public void onStopTrackingTouch(SeekBar bar) {
				}
			});
			
			container.addView(seekBar, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			if (maxValue == Gauge.INDEFINITE) { //indeterminated progressbar
				// INCREMENTAL_IDLE gives a large indeterminate spinner and CONTINUOUS_RUNNING
				// gives the default ProgressBar. Any other initial value creates no bar, so
				// progressBar stays null and setValue only updates the field.
				if (initialValue == Gauge.INCREMENTAL_IDLE) {
					progressBar = new ProgressBar(activity, null,
							android.R.attr.progressBarStyleLarge);
					progressBar.setIndeterminate(true);
					container.addView(progressBar,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
				} else if (initialValue == Gauge.CONTINUOUS_RUNNING) {
					progressBar = new ProgressBar(activity);
					container.addView(progressBar,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			} else {
				progressBar = new ProgressBar(activity, null,
						android.R.attr.progressBarStyleHorizontal);
				progressBar.setMinimumWidth(1);
				if (maxValue == 0) {
					progressBar.setMax(getContainer().getWidth());
				} else {
					progressBar.setMax(maxValue);
				}
				progressBar.incrementProgressBy(1);
				progressBar.setProgress(initialValue);
				// Clicking the horizontal bar runs the item's default command through its item
				// command listener.
				progressBar.setOnClickListener(new GaugeClickListener(this));
				container.addView(progressBar,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	public LinearLayout getContainer() {
		return container;
	}

	public boolean isInteractive() {
		return interactive;
	}

	/**
	 * @return Maximum value of the gauge.
	 */
	public int getMaxValue() {
		return maxValue;
	}

	/**
	 * @return the current value of the gauge.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * The field and the bar both take the new maximum.
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		// At most one of the two bars exists, or neither for an INDEFINITE gauge with another
		// initial value, so each bar is null-checked.
		if (progressBar != null)
			progressBar.setMax(maxValue);
		if (seekBar != null)
			seekBar.setMax(maxValue);
	}

	public void setValue(int value) {
		this.value = value;
		if (progressBar != null) {
			progressBar.setProgress(value);
		}
		if (seekBar != null) {
			seekBar.setProgress(value);
		}
		
		// postInvalidate queues a redraw and may be called from a thread other than the UI thread.
		container.postInvalidate();
	}

	@Override
	public View getView() {
		return getContainer();
	}

}
