package javax.microedition.lcdui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Message;
import android.util.Log;
import android.view.View;

import javax.microedition.b.c;
import javax.microedition.lcdui.game.a;
import javax.microedition.midlet.MIDlet;

import org.briviro.core.AppManager;
import org.briviro.core.DeviceManager;
import org.briviro.core.MessageDispatcher;
import org.briviro.core.ScreenSwitcher;
import org.briviro.plugin.device.MIDPDevice;

/**
 * Holds the current displayable and passes paint and input events to it.
 */
public final class Display {
	
	private MIDPDevice eN;

	/**
	 * The current displayable is static, so it is shared by every user of the single instance eJ.
	 */
	private static Displayable eI = null;
	
	private boolean eM = true;
	
	public static final Display eJ = new Display();

	private static MIDlet eK;

	public static final int LIST_ELEMENT = 1;

	public static final int CHOICE_GROUP_ELEMENT = 2;

	public static final int ALERT = 3;

	public static final int COLOR_BACKGROUND = 0;

	public static final int COLOR_FOREGROUND = 1;

	public static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;

	public static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;

	public static final int COLOR_BORDER = 4;

	public static final int COLOR_HIGHLIGHTED_BORDER = 5;

	public static final String LOG_TAG = "Display";

	// carries the runnables passed to b(Runnable)
	private Message eL;

	/**
	 * A null midlet keeps the previously stored midlet, and the same single instance is returned
	 * either way.
	 */
	public static Display getDisplay(MIDlet midlet) {
		if (midlet != null) {
			Display.eK = midlet;
		}
		return eJ;
	}

	private Display() {
        // One message object is reused for every runnable, so a later call replaces obj on the
        // message before an earlier send may have been handled.
        eL = MessageDispatcher.createMessageWithArgs(44035, null, 0, -13295);
	}

	private final void a(Alert alert) {
		Activity activity = AppManager.getActivity();
		View view = alert.getView();
		String title = alert.getTitle();
		ActionType alertListener = alert.getListener();
		int timeout = alert.getTimeout();
		AlertDialog dialog = new AlertDialog.Builder(activity).create();

		AppManager.getHandler().post(new n(this, title, dialog, view));
		// with a timeout of -2 the dialog stays open
		if (timeout != -2) {
			if (alertListener == ActionType.en
					|| alertListener == ActionType.ek
					|| alertListener == ActionType.em) {
				// For the en, ek and em listeners, a timeout of 0 means no automatic dismiss.
				if (alert.getTimeout() != 0) {
					AppManager.getHandler()
							.postDelayed(
									new o(this, dialog),
									alert.getTimeout() <= alert
											.getDefaultTimeout() ? alert
											.getDefaultTimeout() : alert
											.getTimeout());
				}
			} else {
				AppManager.getHandler()
						.postDelayed(
								new p(this, dialog),
								alert.getTimeout() <= alert.getDefaultTimeout() ? alert
										.getDefaultTimeout() : alert
										.getTimeout());
			}
		}
	}

	private final void b(Runnable runnable) {
        eL.obj = runnable;
	    MessageDispatcher.send(eL);
	}

	private final boolean cO() {
		// Throws if no midlet has been passed to a(MIDlet); events are only passed on while the
		// state is 1.
		return eK.getState() == 1;
	}

	public final void S(int keyCode) {
		if (eI != null && cO()) {
			eI.keyRepeated(keyCode);

		}
	}

	public boolean W(int width) {
		return false;
	}

	public int X(int imageType) {
		return DeviceManager.device.getIntProperty("BestImageWidth", 15);
	}

	public int Y(int imageType) {
		return DeviceManager.device.getIntProperty("BestImageHeight", 15);
	}

	public final boolean Z(int duration) {
		AppManager.vibrate(duration);
		return true;
	}

	public void a(Runnable runnable) {
		b(runnable);

	}

	/**
	 * Makes disp current and then shows the alert; the dialog is built on the UI thread, so any
	 * thread may call this.
	 * @param alert
	 * @param disp
	 */
	public void setCurrent(Alert alert, Displayable disp) {
		setCurrent(disp);
		AppManager.getHandler().post(() -> a(alert));
	}

	/**
	 * Paints the canvas into the device graphics and flushes them.
	 * Calls made while a paint is running are skipped.
	 * @param canvas
	 */
	public final void a(c canvas) {
		// eM blocks reentrant paints; it is set back to true only after the flush, and because a
		// paint exception is caught, it is always reset.
		if (eM && cO()) {
			eM = false;
			if (eN == null) {
				eN = (MIDPDevice) DeviceManager.device;
			}
			try {
                canvas.a(eN.getGraphics());
			} catch (Exception e) {
				Log.w(LOG_TAG, "Exception in paint!" + e);
				e.printStackTrace();
			}
			cP();
			eM = true;
		}
	}

	/**
	 * Passes the command to the listener of the current displayable.
	 * @param command
	 */
	public void a(Command command) {
		// A displayable without a listener ignores the command.
		if (eI != null && eI.getCommandListener() != null) {
			eI.getCommandListener().commandAction(command, eI);
		}
	}

	public void setCurrent(Displayable nextDisplayable) {
		if (nextDisplayable != eI && nextDisplayable != null) {
			// Type 5 is shown as an alert dialog and does not replace the current displayable.
			if (nextDisplayable.getType() != 5) {
				// The old displayable is detached only while it is shown, so one that is hidden
				// keeps its reference to this display.
				if (eI != null && eI.isShown()) {
					eI.ticker = null;
				}
				eI = nextDisplayable;
				eI.ticker = this;
				ScreenSwitcher.show(eI);
			} else {
				AppManager.getHandler().post(() -> a((Alert) nextDisplayable));
			}
		}
	}

	public void a(Item item) {

		setCurrent(item.dx());

	}

	public int cK() {

		return DeviceManager.device.getIntProperty("alphaLevelCount", 255);
	}

	public int cL() {

		return DeviceManager.device.getIntProperty("colorCount", 65535);
	}

	public int getColor(int colorSpecifier) {

		// Unknown specifiers return 0, which is black.
		switch (colorSpecifier) {
		case COLOR_BACKGROUND:
		case COLOR_HIGHLIGHTED_FOREGROUND:
		case COLOR_HIGHLIGHTED_BORDER:
			return 0xFFFFFF;
		case COLOR_FOREGROUND:
		case COLOR_BORDER:
		case COLOR_HIGHLIGHTED_BACKGROUND:
			return 0x000000;

		}
		return 0x00;

	}

	/**
	 * Returns the current displayable, or null if none.
	 * 
	 * @return the current displayable
	 */
	public Displayable cM() {

		return eI;
	}

	public boolean cN() {
		return DeviceManager.device.getBooleanProperty("isColor", true);
	}

	public final void cP() {
		if (cO()) {
			if (eN == null) {
				eN = (MIDPDevice) DeviceManager.device;
			}
			eN.flushGraphics();
		}
	}

	public final void cs() {
			Thread.yield();
	}

	/**
	 * Passes a pointer event to the current displayable.
	 */
	public final void d(int x, int y) {
		if (eI != null && cO()) {
			eI.pointerDragged(x, y);
		}
	}

	/**
	 * Passes a pointer event to the current displayable.
	 */
	public final void e(int x, int y) {
		if (eI != null && cO()) {
			eI.pointerPressed(x, y);
		}
	}

	/**
	 * Passes a pointer event to the current displayable.
	 */
	public final void f(int x, int y) {
		if (eI != null && cO()) {
			eI.pointerReleased(x, y);
		}
	}


	/**
	 * Paints the current displayable if it is a canvas.
	 * @param graphics
	 */
	public final void i(Graphics graphics) {
		if (eI != null && eI.getType() == 0) {
            ((c) eI).a(graphics);
		}
	}
	
	/**
	 * Converts a boolean value to an int value.
	 * @param arg
	 * @return 1 for true, 0 for false
	 */
	public int m(boolean arg) {
		return arg ? 1 : 0;
	}

	/**
	 * Handles a key press; the two soft keys fire the first two commands.
	 * @param keyCode
	 */
	public final void q(int keyCode) {
		if (eI != null && cO()) {
			// The first soft key fires command 0 and the second soft key fires command 1 when it
			// exists, and then the key is still passed on.
			if (!eI.getTasks().isEmpty()) {
				if (keyCode == ((MIDPDevice) DeviceManager.device).getSoftKeyCode(
						1)) {
					a((Command) eI.getTasks().get(0));
				} else if (eI.getTasks().size() > 1
						&& keyCode == ((MIDPDevice) DeviceManager.device).getSoftKeyCode(2)) {
						a((Command) eI.getTasks().get(1));
				}
			}
            // Type 1 displayables also get raw key state: 0 on press and 1 on release.
            if (eI.getType() == 1) {
                ((a) eI).k(0, keyCode);
            }
			eI.keyPressed(keyCode);
		}
	}

	/**
	 * Handles a key release.
	 * @param keyCode
	 */
	public final void r(int keyCode) {
		if (eI != null && cO()) {
            if (eI.getType() == 1) {
                ((a) eI).k(1, keyCode);
            }
			eI.keyReleased(keyCode);
		}
	}


}
