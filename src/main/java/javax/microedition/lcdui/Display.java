package javax.microedition.lcdui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Message;
import android.util.Log;
import android.view.View;

import javax.microedition.lcdui.game.GameCanvas;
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
	
	/**
	 * Fetched from DeviceManager on the first paint or flush and then kept.
	 */
	private MIDPDevice device;

	/**
	 * The current displayable is static, so it is shared by every user of the single instance.
	 */
	private static Displayable current = null;
	
	private boolean paintIdle = true;
	
	public static final Display instance = new Display();

	/**
	 * Stays null until getDisplay is given a midlet, and isActive reads it.
	 */
	private static MIDlet midlet;

	public static final int LIST_ELEMENT = 1;

	public static final int CHOICE_GROUP_ELEMENT = 2;

	public static final int ALERT = 3;

	/**
	 * The values getColor takes.
	 */
	public static final int COLOR_BACKGROUND = 0;

	public static final int COLOR_FOREGROUND = 1;

	public static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;

	public static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;

	public static final int COLOR_BORDER = 4;

	public static final int COLOR_HIGHLIGHTED_BORDER = 5;

	public static final String LOG_TAG = "Display";

	// carries the runnables passed to send(Runnable)
	private Message message;

	/**
	 * A null midlet keeps the previously stored midlet, and the same single instance is returned
	 * either way.
	 */
	public static Display getDisplay(MIDlet midlet) {
		if (midlet != null) {
			Display.midlet = midlet;
		}
		return instance;
	}

	private Display() {
        // One message object is reused for every runnable, so a later call replaces obj on the
        // message before an earlier send may have been handled.
        message = MessageDispatcher.createMessageWithArgs(44035, null, 0, -13295);
	}

	/**
	 * Runs on the handler's thread. Showing and dismissing are posted separately, and the dismiss
	 * is scheduled before the dialog is on screen.
	 */
	private final void showAlert(Alert alert) {
		Activity activity = AppManager.getActivity();
		View view = alert.getView();
		String title = alert.getTitle();
		ActionType alertType = alert.getAlertType();
		int timeout = alert.getTimeout();
		AlertDialog dialog = new AlertDialog.Builder(activity).create();

		AppManager.getHandler().post(new AlertShowRunnable(this, title, dialog, view));
		// with a FOREVER timeout the dialog stays open
		if (timeout != Alert.FOREVER) {
			if (alertType == ActionType.WARNING
					|| alertType == ActionType.CONFIRMATION
					|| alertType == ActionType.INFO) {
				// For these three types, a timeout of 0 means no automatic dismiss.
				if (alert.getTimeout() != 0) {
					// The delay is never below the default. With a default of 2000 and a timeout
					// of 500, the dialog closes after 2000. With a timeout of 5000, it closes
					// after 5000.
					AppManager.getHandler()
							.postDelayed(
									new AlertDismissRunnable(this, dialog),
									alert.getTimeout() <= alert
											.getDefaultTimeout() ? alert
											.getDefaultTimeout() : alert
											.getTimeout());
				}
			} else {
				// Other types, a null type included, are dismissed even for a timeout of 0, which
				// then waits the default timeout.
				AppManager.getHandler()
						.postDelayed(
								new AlertDismissRunnable(this, dialog),
								alert.getTimeout() <= alert.getDefaultTimeout() ? alert
										.getDefaultTimeout() : alert
										.getTimeout());
			}
		}
	}

	private final void send(Runnable runnable) {
        message.obj = runnable;
	    MessageDispatcher.send(message);
	}

	private final boolean isActive() {
		// Throws if no midlet has been passed to getDisplay(MIDlet); events are only passed on while
		// the state is 1.
		return midlet.getState() == 1;
	}

	public final void keyRepeated(int keyCode) {
		if (current != null && isActive()) {
			current.keyRepeated(keyCode);

		}
	}

	/**
	 * Always reports that the backlight cannot be flashed; duration is ignored.
	 */
	public boolean flashBacklight(int duration) {
		return false;
	}

	/**
	 * imageType is ignored, so every type gets the same size from the device properties, with 15
	 * as the fallback.
	 */
	public int getBestImageWidth(int imageType) {
		return DeviceManager.device.getIntProperty("BestImageWidth", 15);
	}

	public int getBestImageHeight(int imageType) {
		return DeviceManager.device.getIntProperty("BestImageHeight", 15);
	}

	/**
	 * Always returns true, whatever is done with the duration.
	 */
	public final boolean vibrate(int duration) {
		AppManager.vibrate(duration);
		return true;
	}

	public void callSerially(Runnable runnable) {
		send(runnable);

	}

	/**
	 * Makes disp current and then shows the alert; the dialog is built on the UI thread, so any
	 * thread may call this.
	 * @param alert
	 * @param disp
	 */
	public void setCurrent(Alert alert, Displayable disp) {
		setCurrent(disp);
		AppManager.getHandler().post(() -> showAlert(alert));
	}

	/**
	 * Paints the canvas into the device graphics and flushes them.
	 * Calls made while a paint is running are skipped.
	 * @param canvas
	 */
	public final void repaint(Canvas canvas) {
		// paintIdle blocks reentrant paints; it is set back to true only after the flush, and because
		// a paint exception is caught, it is always reset.
		if (paintIdle && isActive()) {
			paintIdle = false;
			// Fetched here, not in the constructor, which runs when the class loads, so a device
			// set after loading is still found.
			if (device == null) {
				device = DeviceManager.device;
			}
			try {
                canvas.paint(device.getGraphics());
			} catch (Exception e) {
				Log.w(LOG_TAG, "Exception in paint!" + e);
				e.printStackTrace();
			}
			// The flush runs even when paint threw, so a partly drawn frame still reaches the
			// screen.
			flushGraphics();
			paintIdle = true;
		}
	}

	/**
	 * Passes the command to the listener of the current displayable.
	 * @param command
	 */
	public void commandAction(Command command) {
		// A displayable without a listener ignores the command.
		if (current != null && current.getCommandListener() != null) {
			current.getCommandListener().commandAction(command, current);
		}
	}

	public void setCurrent(Displayable nextDisplayable) {
		// Passing the displayable already current, or null, does nothing; it is not shown again.
		if (nextDisplayable != current && nextDisplayable != null) {
			// An alert is shown as a dialog and does not replace the current displayable.
			if (nextDisplayable.getType() != Displayable.ALERT) {
				// The old displayable is detached only while it is shown, so one that is hidden
				// keeps its reference to this display.
				if (current != null && current.isShown()) {
					current.display = null;
				}
				// Alerts take the other branch, so only non-alert displayables become current
				// here.
				current = nextDisplayable;
				current.display = this;
				ScreenSwitcher.show(current);
			} else {
				AppManager.getHandler().post(() -> showAlert((Alert) nextDisplayable));
			}
		}
	}

	public void setCurrentItem(Item item) {

		// An item not yet in a Form has a null screen, so nothing changes for it.
		setCurrent(item.getScreen());

	}

	public int numAlphaLevels() {

		return DeviceManager.device.getIntProperty("alphaLevelCount", 255);
	}

	public int numColors() {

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
	public Displayable getCurrent() {

		return current;
	}

	public boolean isColor() {
		return DeviceManager.device.getBooleanProperty("isColor", true);
	}

	public final void flushGraphics() {
		if (isActive()) {
			if (device == null) {
				device = DeviceManager.device;
			}
			device.flushGraphics();
		}
	}

	/**
	 * Only yields the thread; it does not wait for a pending paint to finish.
	 */
	public final void serviceRepaints() {
			Thread.yield();
	}

	/**
	 * Passes a pointer event to the current displayable.
	 */
	public final void pointerDragged(int x, int y) {
		if (current != null && isActive()) {
			current.pointerDragged(x, y);
		}
	}

	/**
	 * Passes a pointer event to the current displayable.
	 */
	public final void pointerPressed(int x, int y) {
		if (current != null && isActive()) {
			current.pointerPressed(x, y);
		}
	}

	/**
	 * Passes a pointer event to the current displayable.
	 */
	public final void pointerReleased(int x, int y) {
		if (current != null && isActive()) {
			current.pointerReleased(x, y);
		}
	}


	/**
	 * Paints the current displayable if it is a canvas.
	 * @param graphics
	 */
	public final void paint(Graphics graphics) {
		// Unlike repaint, this ignores the midlet state and the paint guard.
		if (current != null && current.getType() == Displayable.CANVAS) {
            ((Canvas) current).paint(graphics);
		}
	}
	
	/**
	 * Converts a boolean value to an int value.
	 * @param arg
	 * @return 1 for true, 0 for false
	 */
	public int toInt(boolean arg) {
		return arg ? 1 : 0;
	}

	/**
	 * Handles a key press; the two soft keys fire the first two commands.
	 * @param keyCode
	 */
	public final void keyPressed(int keyCode) {
		if (current != null && isActive()) {
			// The first soft key fires command 0 and the second soft key fires command 1 when it
			// exists, and then the key is still passed on.
			if (!current.getCommands().isEmpty()) {
				if (keyCode == DeviceManager.device.getSoftKeyCode(
						1)) {
					// The command fires before keyPressed, so the displayable sees the key after
					// its listener has acted.
					commandAction((Command) current.getCommands().get(0));
				} else if (current.getCommands().size() > 1
						&& keyCode == DeviceManager.device.getSoftKeyCode(2)) {
						commandAction((Command) current.getCommands().get(1));
				}
			}
            // Game canvases also get raw key state: 0 on press and 1 on release.
            if (current.getType() == Displayable.GAMECANVAS) {
                ((GameCanvas) current).recordKey(0, keyCode);
            }
			current.keyPressed(keyCode);
		}
	}

	/**
	 * Handles a key release.
	 * @param keyCode
	 */
	public final void keyReleased(int keyCode) {
		if (current != null && isActive()) {
            if (current.getType() == Displayable.GAMECANVAS) {
                ((GameCanvas) current).recordKey(1, keyCode);
            }
			current.keyReleased(keyCode);
		}
	}


}
