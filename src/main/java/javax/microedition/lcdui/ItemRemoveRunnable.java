/*
 * Run on the handler's thread, it removes each command's button from the screen's view, which must
 * be a ViewGroup.
 */
package javax.microedition.lcdui;

import android.view.ViewGroup;

import java.util.ArrayList;

class ItemRemoveRunnable implements Runnable
{
	final Screen screen;

	ItemRemoveRunnable(Screen screen)
	{
		this.screen = screen;
	}

	@Override
	public void run()
	{
		for (Command cmd : (ArrayList<Command>) screen.getCommands())
		{
			((ViewGroup) screen.getView()).removeView(cmd.getButton());
		}
	}
}
