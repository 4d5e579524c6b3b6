package org.briviro.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

/**
 * Runs messages on the UI thread: 44034 hands its Command to the Display, 44035 runs its Runnable.
 */
public final class MessageDispatcher {

	/**
	 * On the main looper, so both kinds of message run on the UI thread whichever thread sends
	 * them.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 44034) {
				Display.getDisplay(null).commandAction((Command) msg.obj);
			} else if (msg.what == 44035) {
				((Runnable) msg.obj).run();
			}
			// Every message counts as handled; any other what is ignored.
			return true;
		}
	});

	public static Message createMessage(int what, Object obj) {
		// The message comes from Android's pool with this handler as its target.
		return Message.obtain(handler, what, obj);
	}

	public static Message createMessageWithArgs(int what, Object obj, int arg1, int arg2) {
		return Message.obtain(handler, what, arg1, arg2, obj);
	}

	/**
	 * Sends a copy, so the caller may reuse its message.
	 */
	public static void send(Message msg) {
		// Message.obtain(msg) copies what, args, obj and target; the copy is queued.
		handler.sendMessage(Message.obtain(msg));
	}
}
