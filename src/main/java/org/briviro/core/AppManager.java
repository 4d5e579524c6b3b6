package org.briviro.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.inputmethod.InputMethodManager;

import java.io.InputStream;

/**
 * Holds the activity that runs the MIDlet and the handler of its UI thread.
 */
public final class AppManager {

	/**
	 * Set in onCreate; every method that reads it needs an activity created first.
	 */
	private static Activity activity;

	/**
	 * Bound to the main looper, so runnables posted from any thread run on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void setActivity(Activity running) {
		activity = running;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static InputMethodManager getInputMethodManager() {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Ends the activity; the process stays.
	 */
	public static void exit() {
		// The activity's onDestroy then destroys the MIDlet, unless its state is already 0.
		activity.finish();
	}

	/**
	 * Opens a MIDlet resource from the classpath root, or returns null when there is none.
	 */
	public static InputStream openResource(String name) {
		// Class.getResourceAsStream reads a name without a leading slash as relative to the
		// class's package, so one is added: "icon.png" becomes "/icon.png".
		return AppManager.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
	}

	public static void vibrate(int duration) {
		((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
	}
}
