package javax.microedition.lcdui;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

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
		// A null title leaves the dialog without one; it is shown either way.
		if (eP != null)
			eQ.setTitle(eP);
		// an alert shown before still sits in its earlier dialog
		if (eR.getParent() != null) {
			((ViewGroup) eR.getParent()).removeView(eR);
		}
		eQ.setView(eR);
		eQ.show();
	}

}
