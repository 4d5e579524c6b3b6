package javax.microedition.lcdui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Consumes BACK key down so the list view does not act on it; other keys pass through.
 */
class ChoiceKeyListener implements View.OnKeyListener
{
	final ChoiceGroup choice;

	ChoiceKeyListener(ChoiceGroup choiceGroup)
	{
		choice = choiceGroup;
	}

	@Override
	public boolean onKey(View arg0, int arg1, KeyEvent arg2)
	{
		// Key up for BACK is not consumed, only key down.
		return (arg2.getAction() == KeyEvent.ACTION_DOWN) && ((arg1 == KeyEvent.KEYCODE_BACK));
	}
}
