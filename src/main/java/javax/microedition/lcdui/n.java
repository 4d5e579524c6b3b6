package javax.microedition.lcdui;

import android.app.AlertDialog;
import android.view.View;

class n implements Runnable {

	private final String eP;

	private final View eR;

	final Display eO;

	private final AlertDialog eQ;

	n(Display display, String title, AlertDialog dialog,
			View view) {
		eO = display;
		eP = title;
		eQ = dialog;
		eR = view;
	}

	@Override
	public void run() {
		// With a null title the dialog is never shown, although a delayed dismiss may still be
		// posted.
		if (eP != null) {
			eQ.setTitle(eP);
			eQ.setView(eR);
			eQ.show();
		}
	}

}
