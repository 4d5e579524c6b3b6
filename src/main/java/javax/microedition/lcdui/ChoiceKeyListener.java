/*
 * Consumes the key-down of the back key on a ChoiceGroup's list view; any other key or action is
 * left unhandled.
 */
package javax.microedition.lcdui;

import android.view.KeyEvent;
import android.view.View;

class ChoiceKeyListener implements View.OnKeyListener
{
	final ChoiceGroup choice;

	ChoiceKeyListener(ChoiceGroup choiceGroup)
	{
		choice = choiceGroup;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		return (event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_BACK));
	}
}
