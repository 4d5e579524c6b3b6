/*
 * Run on the handler's thread, it appends each command's button to the screen's view, which must
 * be a ViewGroup.
 */
package javax.microedition.lcdui;

import android.view.ViewGroup;

import java.util.ArrayList;

class ItemAddRunnable implements Runnable
{
	final Screen screen;

	ItemAddRunnable(Screen screen)
	{
		this.screen = screen;
	}

	@Override
	public void run()
	{
		for (Command cmd : (ArrayList<Command>) screen.getCommands())
		{
			((ViewGroup) screen.getView()).addView(cmd.getButton());
		}
	}
}
