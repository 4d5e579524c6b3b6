/*
 * Callback interface through which a command invoked on an item is delivered.
 */
package javax.microedition.lcdui;

public interface LayerListener {

	void commandAction(Command cmd, Item item);

}
