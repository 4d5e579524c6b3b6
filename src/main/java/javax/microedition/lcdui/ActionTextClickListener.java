/*
 * Passes a click on a plain text label to the item command listener with the item's command;
 * nothing happens if either is null.
 */
package javax.microedition.lcdui;

import android.view.View;

class ActionTextClickListener implements View.OnClickListener
{

	final ActionItem item;

	ActionTextClickListener(ActionItem actionItem)
	{
		item = actionItem;
	}

	@Override
	public void onClick(View view)
	{
		if (item.command != null && item.getItemCommandListener() != null)
		{

			item.getItemCommandListener().commandAction(item.command, item);
		}
	}
}
