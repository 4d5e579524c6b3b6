/*
 * Fills the activity with the device's shown bitmap, scaled uniformly to fit, and turns Android
 * keys and touches into MIDP key codes and device coordinates for the Display. Drawing and touch
 * use the same scale, so touch points land in device pixels.
 */
package org.briviro.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.lcdui.Display;

/**
 * The canvas view: draws the device's screen scaled to fit and hands keys and touches to the
 * Display in MIDP terms.
 */
public class ViewManager extends View {

	public static ViewManager mainView;

	public ViewManager(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * The tighter side sets the factor: a 352x520 view gives min(2, 2.5) = 2, which leaves unused
	 * space at the bottom.
	 */
	private float scale() {
		Bitmap screen = DeviceManager.device.getScreen();
		return Math.min((float) getWidth() / screen.getWidth(), (float) getHeight() / screen.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap screen = DeviceManager.device.getScreen();
		float scale = scale();
		canvas.save();
		canvas.scale(scale, scale);
		// Locks the same bitmap that MIDPDevice.flushGraphics locks while copying into it, so a
		// half-copied frame is not drawn.
		synchronized (screen) {
			canvas.drawBitmap(screen, 0, 0, null);
		}
		canvas.restore();
	}

	/**
	 * Android key codes to MIDP ones; 0 for a key that MIDP does not have.
	 */
	static int toMidpKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return -6;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		case KeyEvent.KEYCODE_STAR:
			return 42;
		case KeyEvent.KEYCODE_POUND:
			return 35;
		default:
			// Digits map to their characters: KEYCODE_5 gives KEYCODE_5 - KEYCODE_0 + 48 = 53,
			// which is '5'.
			return keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 ? keyCode - KeyEvent.KEYCODE_0 + 48 : 0;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = toMidpKey(keyCode);
		if (key == 0) {
			return super.onKeyDown(keyCode, event);
		}
		// Only the first down event is forwarded; auto-repeat downs are still consumed, but they
		// never reach the Display.
		if (event.getRepeatCount() == 0) {
			Display.getDisplay(null).keyPressed(key);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int key = toMidpKey(keyCode);
		if (key == 0) {
			return super.onKeyUp(keyCode, event);
		}
		Display.getDisplay(null).keyReleased(key);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The inverse of the drawing scale: at scale 2, a touch at (100, 50) becomes (50, 25), and
		// touches past the drawn area map beyond the device size.
		int x = (int) (event.getX() / scale());
		int y = (int) (event.getY() / scale());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			Display.getDisplay(null).pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			Display.getDisplay(null).pointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
			Display.getDisplay(null).pointerReleased(x, y);
			break;
		default:
			break;
		}
		// Consuming every event, including the down, keeps the rest of the gesture coming to this
		// view; other actions are ignored.
		return true;
	}
}
