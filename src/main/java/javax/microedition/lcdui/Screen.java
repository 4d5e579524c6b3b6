/*
 * Sets the title at construction; after the superclass handling, it posts command buttons to the
 * handler to be added on show and removed on hide.
 */
package javax.microedition.lcdui;

import org.briviro.core.AppManager;

/**
 * A convenience superclass for MIDP Screen classes.
 */
public abstract class Screen extends Displayable
{
	public Screen(String title)
	{
		setTitle(title);
	}


	@Override
	public void onHide2()
	{
		super.onHide2();
		AppManager.getHandler().post(new ItemRemoveRunnable(this));
	}

	@Override
	public void onShow2()
	{
		super.onShow2();
		AppManager.getHandler().post(new ItemAddRunnable(this));
	}
	
	@Override
	public boolean openMenu() {
		AppManager.getActivity().openOptionsMenu();
		return true;
	}

}
