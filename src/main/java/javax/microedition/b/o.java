package javax.microedition.b;

import android.app.AlertDialog;

class o implements Runnable {

	final m eO;

	private final AlertDialog eQ;

	o(m display, AlertDialog dialog) {
		eO = display;
		eQ = dialog;
	}

	@Override
	public void run() {
		// Dismisses the dialog after the delay chosen in m.
		eQ.dismiss();

	}

}
