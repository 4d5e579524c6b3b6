package javax.microedition.lcdui;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

class AlertShowRunnable implements Runnable {

	private final String title;

	private final View view;

	final Display display;

	private final AlertDialog dialog;

	AlertShowRunnable(Display display, String title, AlertDialog dialog,
			View view) {
		this.display = display;
		this.title = title;
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	public void run() {
		// A null title leaves the dialog without one; it is shown either way.
		if (title != null)
			dialog.setTitle(title);
		// an alert shown before still sits in its earlier dialog
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Android throws IllegalStateException when it adds a view that still has a parent, so the
		// removal above must come before this.
		dialog.setView(view);
		dialog.show();
	}

}
