package javax.microedition.lcdui;

import android.app.AlertDialog;

class o implements Runnable {

	final Display eO;

	private final AlertDialog eQ;

	o(Display display, AlertDialog dialog) {
		eO = display;
		eQ = dialog;
	}

	@Override
	public void run() {
		// Dismisses the dialog after the delay chosen in m.
		eQ.dismiss();

	}

}
