package javax.microedition.lcdui;

import android.app.AlertDialog;

class p implements Runnable {

	final Display eO;

	private final AlertDialog eQ;

	p(Display display, AlertDialog dialog) {
		eO = display;
		eQ = dialog;
	}

	@Override
	public void run() {
		// Dismisses the dialog after the delay chosen in m.
		eQ.dismiss();

	}

}
