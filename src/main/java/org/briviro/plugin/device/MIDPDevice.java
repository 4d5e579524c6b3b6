package org.briviro.plugin.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;

import javax.microedition.lcdui.Graphics;

import org.briviro.core.ViewManager;

/**
 * The phone that MIDlets run on: its screen, keys and properties. MIDlets draw into the screen
 * bitmap; flushGraphics copies it to the bitmap that the main view shows.
 */
public class MIDPDevice {

	private final Bitmap screen;

	private final Bitmap shown;

	private final Canvas shownCanvas;

	private final BitmapGraphics graphics;

	/**
	 * The properties named in the manifest's meta-data.
	 */
	private final Bundle properties;

	public MIDPDevice(int width, int height, Bundle properties) {
		// The MIDlet draws into screen while the view draws shown, so a frame only appears once
		// flushed.
		this.screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		this.shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		this.shownCanvas = new Canvas(shown);
		this.graphics = new BitmapGraphics(screen);
		// Without meta-data an empty Bundle makes every property lookup return its default.
		this.properties = properties == null ? new Bundle() : properties;
	}

	public int getWidth() {
		return screen.getWidth();
	}

	public int getHeight() {
		return screen.getHeight();
	}

	public int getIntProperty(String name, int defaultValue) {
		return properties.getInt(name, defaultValue);
	}

	public boolean getBooleanProperty(String name, boolean defaultValue) {
		return properties.getBoolean(name, defaultValue);
	}

	/**
	 * The graphics of the screen, reset for a new paint.
	 */
	public Graphics getGraphics() {
		// Reset on each call: translation 0, black, default font and full clip, so nothing from an
		// earlier paint carries over.
		graphics.reset();
		return graphics;
	}

	/**
	 * Shows what was drawn since the last flush.
	 */
	public void flushGraphics() {
		// Same lock as ViewManager.onDraw, so the view never draws a half-copied frame.
		synchronized (shown) {
			shownCanvas.drawBitmap(screen, 0, 0, null);
		}
		if (ViewManager.mainView != null) {
			// postInvalidate, as flushGraphics may run off the UI thread.
			ViewManager.mainView.postInvalidate();
		}
	}

	/**
	 * The bitmap that the main view shows.
	 */
	public Bitmap getScreen() {
		return shown;
	}

	/**
	 * Game actions (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, GAME_A..D 9..12) to key codes; 0 for
	 * the rest.
	 */
	public int getKeyCode(int gameAction) {
		// One key per action, the reverse of getGameAction: UP gives -1, GAME_A gives 49, the '1'
		// key.
		switch (gameAction) {
		case 1:
			return -1;
		case 6:
			return -2;
		case 2:
			return -3;
		case 5:
			return -4;
		case 8:
			return -5;
		case 9:
			return 49;
		case 10:
			return 51;
		case 11:
			return 55;
		case 12:
			return 57;
		default:
			return 0;
		}
	}

	/**
	 * Key codes to game actions: the d-pad and 2, 4, 6, 8, 5; 1, 3, 7, 9 are GAME_A..D; 0 for
	 * the rest.
	 */
	public int getGameAction(int keyCode) {
		// Each direction has two keys: UP comes from -1 or from 50, the '2' key.
		switch (keyCode) {
		case -1:
		case 50:
			return 1;
		case -2:
		case 56:
			return 6;
		case -3:
		case 52:
			return 2;
		case -4:
		case 54:
			return 5;
		case -5:
		case 53:
			return 8;
		case 49:
			return 9;
		case 51:
			return 10;
		case 55:
			return 11;
		case 57:
			return 12;
		default:
			return 0;
		}
	}

	public String getKeyName(int keyCode) {
		switch (keyCode) {
		case -1:
			return "UP";
		case -2:
			return "DOWN";
		case -3:
			return "LEFT";
		case -4:
			return "RIGHT";
		case -5:
			return "SELECT";
		case -6:
			return "SOFT1";
		case -7:
			return "SOFT2";
		default:
			// digits, * and # are named by their character
			return String.valueOf((char) keyCode);
		}
	}

	/**
	 * The left (1) and right (2) soft keys.
	 */
	public int getSoftKeyCode(int softKey) {
		// Any value other than 1 gives the right soft key.
		return softKey == 1 ? -6 : -7;
	}

	public boolean hasPointerEvents() {
		return true;
	}

	public boolean hasPointerMotionEvents() {
		return true;
	}

	/**
	 * A held key is not repeated.
	 */
	public boolean hasRepeatEvents() {
		// Matches ViewManager dropping repeated key downs.
		return false;
	}

	public boolean isDoubleBuffered() {
		return true;
	}

	/**
	 * Adds a MIDP sprite transform (0 none, 1 mirror rot180, 2 mirror, 3 rot180, 4 mirror rot270,
	 * 5 rot90, 6 rot270, 7 mirror rot90; rotations clockwise) to the matrix.
	 */
	public void applyTransform(int transform, Matrix matrix) {
		if (transform == 1 || transform == 2 || transform == 4 || transform == 7) {
			// The mirror goes in before the rotation, so 7 flips horizontally and then turns 90
			// degrees clockwise.
			matrix.postScale(-1, 1);
		}
		switch (transform) {
		case 5:
		case 7:
			matrix.postRotate(90);
			break;
		case 1:
		case 3:
			matrix.postRotate(180);
			break;
		case 4:
		case 6:
			matrix.postRotate(270);
			break;
		default:
			break;
		}
	}
}
