package javax.microedition.lcdui;

import android.view.View;

/**
 * A part of a Form, shown by its view; Form hands the item the screen that holds it.
 */
public abstract class Item {

	String label;

	/**
	 * The command that a tap on the item fires.
	 */
	Command defaultCommand;

	private LayerListener itemCommandListener;

	private int layout;

	/**
	 * Package private so the holding Form can set it.
	 */
	Displayable screen;

	public Item(String label) {
		this.label = label;
	}

	public abstract View getView();

	public void setLabel(String label) {
		this.label = label;
	}

	protected void onShow() {
	}

	/**
	 * A hidden item gives up the keyboard.
	 */
	protected void onHide() {
		// hideKeyboard is empty here, so onHide does nothing unless a subclass overrides it.
		hideKeyboard();
	}

	protected void hideKeyboard() {
	}

	public void setItemCommandListener(LayerListener listener) {
		this.itemCommandListener = listener;
	}

	public LayerListener getItemCommandListener() {
		return itemCommandListener;
	}

	public void setCommand(Command command) {
		this.defaultCommand = command;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	/**
	 * Returns the screen that holds this item, or null before it is added to a Form.
	 */
	public Displayable getScreen() {
		return screen;
	}
}
