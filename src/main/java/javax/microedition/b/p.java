package javax.microedition.b;

import android.app.AlertDialog;

class p implements Runnable {

	final m eO;

	private final AlertDialog eQ;

	p(m display, AlertDialog dialog) {
		eO = display;
		eQ = dialog;
	}

	@Override
	public void run() {
		// Dismisses the dialog after the delay chosen in m.
		eQ.dismiss();

	}

}
