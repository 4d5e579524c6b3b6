package org.briviro.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The commands of the shown screen, which fill the activity's options menu.
 */
public final class CommandManager {

	/**
	 * Guarded by the class lock; the activity reads it inside synchronized (CommandManager.class),
	 * the lock these static synchronized methods take.
	 */
	static final List<MenuCommand> commands = new ArrayList<MenuCommand>();

	public static synchronized void addCommand(MenuCommand command) {
		commands.add(command);
	}

	public static synchronized void removeCommand(MenuCommand command) {
		commands.remove(command);
	}
}
