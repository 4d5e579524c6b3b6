package javax.microedition.lcdui;

/**
 * This interface is used by applications to receive Item changed events from the implementation. This is the way that the implementation notifies the application of state changes in items that it owns.
 */
public interface ItemChangeListener
{
	/**
	 * This method is called after the implementation of the system makes changes to the value of an interactive item, either as a result of user interaction or program action.
	 * 
	 * @param item the Item where the user made a change
	 */
	public void onItemChanged(Item item);
}
