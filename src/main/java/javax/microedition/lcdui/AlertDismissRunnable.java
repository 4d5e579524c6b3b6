package javax.microedition.lcdui;

import android.app.AlertDialog;

class AlertDismissRunnable implements Runnable {

	final Display display;

	private final AlertDialog dialog;

	AlertDismissRunnable(Display display, AlertDialog dialog) {
		this.display = display;
		this.dialog = dialog;
	}

	/**
	 * Android does nothing here if the dialog was already closed.
	 */
	@Override
	public void run() {
		// Dismisses the dialog after the delay chosen in Display.showAlert.
		dialog.dismiss();

	}

}
