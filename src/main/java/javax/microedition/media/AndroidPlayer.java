/*
 * Drives one MediaPlayer through the MIDP states: realize sets the file as its source, prefetch
 * prepares it, start plays, stop pauses and rewinds, and deallocate drops back to REALIZED.
 * prefetch and start first run the steps they lack, and each step returns quietly when the state
 * does not fit. IOException and IllegalStateException become MediaException; close releases the
 * player and deletes its file.
 */
package javax.microedition.media;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

import javax.microedition.media.control.VolumeControl;

/**
 * Plays a file on a MediaPlayer; it is its own VolumeControl.
 */
class AndroidPlayer implements Player, VolumeControl {

	private File file;

	private MediaPlayer mediaPlayer;

	private int state;

	/**
	 * Starts at 100, but the MediaPlayer's own volume is set only once setLevel is called.
	 */
	private int level = 100;

	AndroidPlayer(File file) {
		this.file = file;
		this.mediaPlayer = new MediaPlayer();
		this.state = UNREALIZED;
	}

	/**
	 * Gives the file to the MediaPlayer.
	 */
	public void realize() throws MediaException {
		if (state != UNREALIZED) {
			return;
		}
		try {
			mediaPlayer.setDataSource(file.getAbsolutePath());
		} catch (IOException e) {
			throw new MediaException(e.toString());
		} catch (IllegalStateException e) {
			throw new MediaException(e.toString());
		}
		state = REALIZED;
	}

	/**
	 * Prepares the MediaPlayer.
	 */
	public void prefetch() throws MediaException {
		if (state == UNREALIZED) {
			realize();
		}
		if (state != REALIZED) {
			return;
		}
		try {
			mediaPlayer.prepare();
		} catch (IOException e) {
			throw new MediaException(e.toString());
		} catch (IllegalStateException e) {
			throw new MediaException(e.toString());
		}
		state = PREFETCHED;
	}

	/**
	 * Stops the MediaPlayer, which must be prepared again before it plays.
	 */
	public void deallocate() {
		if (state == PREFETCHED || state == STARTED) {
			mediaPlayer.stop();
			// Falling to REALIZED makes the next start run prefetch, which prepares the
			// MediaPlayer again.
			state = REALIZED;
		}
	}

	public void start() throws MediaException {
		// A CLOSED player (0) also passes this test, but prefetch then does nothing and start
		// returns.
		if (state < PREFETCHED) {
			prefetch();
		}
		if (state != PREFETCHED) {
			return;
		}
		try {
			mediaPlayer.start();
		} catch (IllegalStateException e) {
			throw new MediaException(e.toString());
		}
		state = STARTED;
	}

	/**
	 * Pauses and rewinds to the start.
	 */
	public void stop() throws MediaException {
		if (state != STARTED) {
			return;
		}
		try {
			mediaPlayer.pause();
			// Seeking to 0 makes the next start play from the beginning rather than resume.
			mediaPlayer.seekTo(0);
		} catch (IllegalStateException e) {
			throw new MediaException(e.toString());
		}
		state = PREFETCHED;
	}

	/**
	 * Releases the MediaPlayer and deletes the copied file.
	 */
	public void close() {
		if (state == CLOSED) {
			return;
		}
		mediaPlayer.release();
		file.delete();
		state = CLOSED;
	}

	/**
	 * Any count other than -1 plays once.
	 */
	public void setLoopCount(int count) {
		mediaPlayer.setLooping(count == -1);
	}

	public int getState() {
		return state;
	}

	public Object getControl(String name) {
		if ("VolumeControl".equals(name)) {
			return this;
		}
		return null;
	}

	public int setLevel(int level) {
		// Example: 150 is stored and returned as 100, and the MediaPlayer gets 1.0 on both
		// channels.
		if (level < 0) {
			level = 0;
		} else if (level > 100) {
			level = 100;
		}
		this.level = level;
		mediaPlayer.setVolume(level / 100f, level / 100f);
		return level;
	}

	public int getLevel() {
		return level;
	}
}
