/*
 * Keeps a shown flag and a list of commands sorted by priority, and keeps that list in step with
 * CommandManager. onShow2 registers every held command and then runs the onShow hook. onHide2
 * unregisters them and then runs onHide. Both return at once when the flag already matches. While
 * the screen is shown, addCommand and removeCommand also forward to CommandManager. Width and
 * height are read from DeviceManager's device on first request, and the key and pointer hooks are
 * empty for subclasses to override.
 */
package javax.microedition.lcdui;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.briviro.core.CommandManager;
import org.briviro.core.DeviceManager;
import org.briviro.core.ShowableView;

/**
 * Base for every screen shown through the device layer; added commands are handed to
 * CommandManager only while the screen is shown.
 */
public abstract class Displayable implements ShowableView {
	/**
	 * Set by onShow2 and cleared by onHide2, so commands are never registered twice and never
	 * removed when they were not registered.
	 */
	private boolean shown;
	private String title;
	private CommandListener commandListener = null;
	/**
	 * the width of this {@link Displayable}
	 */
	private int width = -1;
	/**
	 * the height of this {@link Displayable}
	 */
	private int height = -1;

	/**
	 * Type codes that subclasses return from getType.
	 */
	public static final int CANVAS = 0;
	public static final int GAMECANVAS = 1;
	public static final int FORM = 2;
	public static final int LIST = 3;
	public static final int TEXTBOX = 4;
	public static final int ALERT = 5;

	public abstract int getType();

	private TextHolder ticker;

	protected Display display = null;

	protected Displayable() {
	}

	/**
	 * Reads both sizes together whenever either getter finds -1. Nothing in this class sets them
	 * back to -1, so later device size changes are not picked up.
	 */
	private void updateSize() {
		width = DeviceManager.device.getWidth();
		height = DeviceManager.device.getHeight();
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	protected void keyRepeated(int keyCode) {
	}

	@Override
	public void onShow2() {
		// A second show call without a hide in between would hand every command to CommandManager
		// again.
		if (shown)
			return;

		for (Iterator<Command> it = commands.iterator();
			it.hasNext();
		) {
			Command command = it.next();
			CommandManager.addCommand(command);
		}

		// The flag is set before onShow runs, so an addCommand call inside onShow is forwarded to
		// CommandManager at once.
		shown = true;
		// A failing subclass hook is only logged, so the registration and the flag above still
		// stand.
		try {
			onShow();
		} catch (Exception e) {
			Log.w("Displayable", e);
		}
	}

	@Override
	public void onHide2() {
		if (!shown)
			return;

		for (Iterator<Command> it = commands.iterator();
			it.hasNext();
		) {
			Command command = it.next();
			CommandManager.removeCommand(command);
		}

		shown = false;
		try {
			onHide();
		} catch (Exception e) {
			Log.w("Displayable", e);
		}
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerMoved(int x, int y) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	public void setTicker(TextHolder ticker) {
		this.ticker = ticker;
	}

	public TextHolder getTicker() {
		return ticker;
	}

	public int getHeight() {
		// -1 means the size has not been read yet.
		if (height == -1) {
			updateSize();
		}
		return height;
	}

	public int getWidth() {
		if (width == -1) {
			updateSize();
		}
		return width;
	}

	public void setCommandListener(CommandListener commandListener) {
		this.commandListener = commandListener;
	}

	public CommandListener getCommandListener() {
		return commandListener;
	}

	public boolean isShown() {
		return shown;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Raw list of Command objects in ascending priority order; getCommands returns this same list.
	 */
	private ArrayList commands = new ArrayList();

	public void addCommand(Command command) {
		// Duplicates, judged by equals, are ignored and are not re-sorted.
		if (commands.contains(command)) return;
		int priority = command.getPriority();
		//按优先级插入，数字越小排在前面越优先
		boolean added = false;
		for (int i = 0; i < commands.size(); i++) {
			// The new command goes before the first entry whose priority is greater or equal. For
			// priorities [1, 3], adding 3 lands at index 1, ahead of the older 3, and adding 5
			// falls through to the append below.
			if (priority <= ((Command)commands.get(i)).getPriority()) {
				commands.add(i, command);
				added = true;
				break;
			}
		}
		if (!added) commands.add(command);
		// A screen already shown hands the new command on at once, as onShow2 does.
		if (shown) CommandManager.addCommand(command);
	}

	public void removeCommand(Command command) {
		// Forwards only when the command was actually in the list and the screen is shown.
		if (commands.remove(command) && shown) CommandManager.removeCommand(command);
	}

	/**
	 * Callers changing this list bypass both the priority ordering and CommandManager.
	 */
	public ArrayList getCommands() {
		return commands;
	}

	/**
	 * Public flag that this class itself never reads or writes.
	 */
	public boolean repaintRequested = false;

	@Override
	public boolean openMenu(){
		return false;
	};
}
