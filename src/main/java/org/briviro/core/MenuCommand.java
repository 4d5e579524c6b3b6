package org.briviro.core;

/**
 * An entry of the options menu.
 */
public interface MenuCommand {

	/**
	 * Used as the menu item's id.
	 */
	int getId();

	/**
	 * Returns the label.
	 */
	String getLabel();

	/**
	 * Fires the command.
	 */
	void fire();
}
