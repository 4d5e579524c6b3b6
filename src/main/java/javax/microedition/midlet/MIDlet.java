package javax.microedition.midlet;

import org.briviro.core.AppManager;

/**
 * An application that the activity starts, pauses and destroys. getState() is 1 while it is
 * started, 2 while paused and 0 once destroyed.
 */
public abstract class MIDlet {

	/**
	 * Volatile, as the state set on the MIDlet thread is read by getState on other threads.
	 */
	private volatile int state;

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	public final int getState() {
		return state;
	}

	/**
	 * Tells the host that the MIDlet has ended: the activity finishes, without destroyApp.
	 */
	public final void notifyDestroyed() {
		// State is 0 before the activity finishes, so its onDestroy skips destroyApp.
		state = 0;
		AppManager.exit();
	}

	/**
	 * The host starts or resumes the MIDlet.
	 */
	public final void start() {
		// State is set before startApp, so a startApp that calls notifyDestroyed leaves it at 0.
		state = 1;
		startApp();
	}

	public final void pause() {
		state = 2;
		pauseApp();
	}

	public final void destroy() {
		state = 0;
		destroyApp(true);
	}
}
