package javax.microedition.lcdui.game;

import javax.microedition.b.c;

/**
 * A canvas of type 1 that also records which game keys are held: Display hands it each key's
 * press (state 0) and release (state 1).
 */
public abstract class a extends c {

	private int keyStates;

	@Override
	public int getType() {
		return 1;
	}

	/**
	 * Records a press or a release as the bit 1 << game action.
	 */
	public void k(int state, int keyCode) {
		int bit = 1 << J(keyCode);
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
