package org.briviro.plugin.vd;

/**
 * A button that the activity puts in its options menu under its name.
 */
public abstract class SimpleButton {

	/**
	 * The label the options menu shows for this button.
	 */
	public abstract String getName();

	public abstract void onClick();
}
