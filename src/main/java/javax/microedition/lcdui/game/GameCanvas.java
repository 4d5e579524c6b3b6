package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;

/**
 * A canvas of type GAMECANVAS that also records which game keys are held: Display hands it each
 * key's press (state 0) and release (state 1).
 */
public abstract class GameCanvas extends Canvas {

	private int keyStates;

	@Override
	public int getType() {
		return GAMECANVAS;
	}

	/**
	 * Records a press or a release as the bit 1 << game action.
	 */
	public void recordKey(int state, int keyCode) {
		// Java uses the low five bits of a shift count. Action 5 gives 32, and 33 wraps to bit 2.
		int bit = 1 << getGameAction(keyCode);
		if (state == 0) {
			keyStates |= bit;
		} else {
			keyStates &= ~bit;
		}
	}

	/**
	 * Returns the game keys held now, one bit each.
	 */
	public int getKeyStates() {
		return keyStates;
	}
}
