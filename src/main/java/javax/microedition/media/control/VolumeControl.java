package javax.microedition.media.control;

/**
 * The volume of a player, from 0 to 100.
 */
public interface VolumeControl {

	/**
	 * Levels outside 0..100 are clamped.
	 * 
	 * @return the level set
	 */
	public int setLevel(int level);

	/**
	 * Returns the level after clamping by setLevel.
	 */
	public int getLevel();
}
