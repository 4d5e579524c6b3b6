package javax.microedition.media;

/**
 * A player moves from UNREALIZED through REALIZED and PREFETCHED to STARTED, and ends CLOSED.
 */
public interface Player {
	/**
	 * States rise as a player advances, so state < PREFETCHED means not yet prefetched; CLOSED, at
	 * 0, also falls below.
	 */
	public static final int CLOSED = 0;

	public static final int UNREALIZED = 100;

	public static final int REALIZED = 200;

	public static final int PREFETCHED = 300;

	public static final int STARTED = 400;

	/**
	 * Realizes the player.
	 */
	public void realize() throws MediaException;

	/**
	 * Prefetches the player, realizing it first if needed.
	 */
	public void prefetch() throws MediaException;

	/**
	 * Deallocates a prefetched or started player back to REALIZED.
	 */
	public void deallocate();

	public void start() throws MediaException;

	public void stop() throws MediaException;

	/**
	 * A closed player cannot be realized or started again.
	 */
	public void close();

	/**
	 * @param count
	 *            -1 loops forever, 1 plays once
	 */
	public void setLoopCount(int count);

	public int getState();

	/**
	 * @return the VolumeControl for "VolumeControl", otherwise null
	 */
	public Object getControl(String name);
}
