import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.briviro.core.ViewManager;

/**
 * Drives the game as a player does: the activity, keys on its view, the screen it shows.
 */
final class Battle {
	/**
	 * Arrow keys move the cursor, FIRE confirms, and BACK (the right soft key) steps back or
	 * closes a menu.
	 */
	static final int UP = KeyEvent.KEYCODE_DPAD_UP;
	static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
	static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
	static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
	static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;
	static final int BACK = KeyEvent.KEYCODE_SOFT_RIGHT;

	/**
	 * Starts the activity from a clean slate and waits for the title.
	 */
	static void start() {
		// The game keeps its state in statics that outlive a test, so each run resets them before
		// the activity starts.
		GameMap.savedUnits.clear();
		GameCanvas.stageNumber = 1;
		GameCanvas.savePending = false;
		GameCanvas.keyCode = 0;
		GameCanvas.keyReady = true;
		GameCanvas.scene = null;
		try {
			// A checked failure from the start becomes a test failure.
			Play.start(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// State 2 is the title.
		waitFor(() -> GameCanvas.state == 2, 30000);
	}

	/**
	 * Ends the game loop and waits until the MIDlet has ended.
	 */
	static void stop() {
		// Only a running MIDlet is stopped; state 0 means it has ended.
		if (GameMidlet.instance != null && GameMidlet.instance.getState() != 0) {
			GameCanvas.running = false;
			waitFor(() -> GameMidlet.instance.getState() == 0, 5000);
		}
	}

	/**
	 * Loads a stage through the loading screen, as continue does, and waits for its text.
	 */
	static GameMap stage(int n) {
		// Cleared first so the previous stage's map cannot meet the wait below.
		GameCanvas.scene = null;
		GameCanvas.stageNumber = n;
		GameCanvas.state = 4;
		waitFor(() -> GameCanvas.scene != null && GameCanvas.scene.stage == n && GameCanvas.state == 5, 20000);
		return GameCanvas.scene;
	}

	/**
	 * Chooses continue on the title and waits for the saved stage's text.
	 */
	static GameMap continueGame() {
		frames(5);
		// RIGHT moves the title's choice to continue.
		press(RIGHT);
		frames(4);
		press(FIRE);
		waitFor(() -> GameCanvas.scene != null && GameCanvas.state == 5, 20000);
		return GameCanvas.scene;
	}

	static void waitFor(BooleanSupplier condition, long millis) {
		try {
			assertTrue("timed out", Play.await(condition, millis));
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Waits for the game loop to finish the given number of frames.
	 */
	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each pass waits for one more change of frameEnd, so count frames have ended before
			// the call returns.
			long seen = GameMidlet.game.frameEnd;
			waitFor(() -> GameMidlet.game.frameEnd != seen, 5000);
		}
	}

	/**
	 * Presses and releases an Android key on the game's view, a frame's time each.
	 */
	static void press(int... keys) {
		for (int key : keys) {
			ViewManager.mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			// The key stays down for two frame ends, so at least one whole frame runs with it
			// down.
			frames(2);
			ViewManager.mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
			frames(1);
		}
	}

	/**
	 * The digits 0-3-7-9-1 (win now) or 0-7-3-9-1 (refill).
	 */
	static void cheat(boolean win) {
		press(KeyEvent.KEYCODE_0, win ? KeyEvent.KEYCODE_3 : KeyEvent.KEYCODE_7, win ? KeyEvent.KEYCODE_7 : KeyEvent.KEYCODE_3,
				KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_1);
	}

	/**
	 * A private field of the map (its units, cursor, phase), read for checking.
	 */
	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		try {
			// getDeclaredField sees only fields the owner's own class declares, not inherited
			// ones.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			// The cast is unchecked, so a wrong T fails with ClassCastException at the caller.
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Holds the game loop between two frames, for setting up a scene.
	 */
	static void hold() {
		long seen = GameMidlet.game.frameEnd;
		long end = System.currentTimeMillis() + 5000;
		// Waits for a frame to end so the loop stops between frames; after 5 seconds it stops the
		// loop anyway.
		while (GameMidlet.game.frameEnd == seen && System.currentTimeMillis() < end) {
			Thread.onSpinWait();
		}
		GameMidlet.game.active = false;
	}

	static void resume() {
		GameMidlet.game.active = true;
	}

	/**
	 * Puts a unit on a free cell, facing the given way (0 up-right, 1 down-left, 2 up-left, 3
	 * down-right); call between hold and resume.
	 */
	static void put(GameMap map, int index, int x, int y, int facing) {
		WalkerState unit = unit(map, index);
		// The target cell must be free; a unit's cell holds 2 plus its index.
		assertTrue(map.cells[x][y] == 0);
		map.cells[unit.tileX][unit.tileY] = 0;
		map.cells[x][y] = 2 + index;
		unit.tileX = x;
		unit.tileY = y;
		try {
			// place is private to GameMap, hence the reflection.
			java.lang.reflect.Method place = GameMap.class.getDeclaredMethod("place", WalkerState.class);
			place.setAccessible(true);
			place.invoke(map, unit);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		unit.startAnim(facing, 0);
	}

	/**
	 * A unit's stats and experience.
	 */
	static UnitData data(WalkerState unit) {
		return get(unit, "stats");
	}

	/**
	 * Starts the game, loads the stage and goes through its text to the given unit's turn.
	 */
	static GameMap battle(int stage, int index) {
		start();
		GameMap map = stage(stage);
		toBattle(map);
		turnOf(map, index);
		return map;
	}

	/**
	 * Presses through the stage text to the battle.
	 */
	static void toBattle(GameMap map) {
		waitFor(() -> phase(map) == 8, 5000);
		while (phase(map) == 8) {
			press(FIRE);
		}
	}

	/**
	 * Waits for the given unit's turn; other player units wait.
	 */
	static void turnOf(GameMap map, int index) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			waitFor(() -> phase(map) == 1, 60000);
			// Other player units wait with DOWN, FIRE; the 60 seconds cover every turn passed on
			// the way.
			if ((Integer) get(map, "actor") == index) {
				return;
			}
			assertTrue("turn", System.currentTimeMillis() < end);
			press(DOWN, FIRE);
		}
	}

	static WalkerState unit(GameMap map, int index) {
		return ((WalkerState[]) get(map, "units"))[index];
	}

	static int phase(GameMap map) {
		return (Integer) get(map, "phase");
	}
}
