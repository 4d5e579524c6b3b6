/*
 * Plays MIDI tracks chosen by index from the resource names given at construction, keeping at most
 * one Player at a time. play stores the track in GameCanvas.musicTrack, releases the current
 * player, and builds a new one that is realized and prefetched at GameCanvas.volume. It then
 * starts that player, looping forever or playing once. release stops, deallocates and closes the
 * player and clears the field, so setVolume does nothing until the next play.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {
	private String[] resourceNames;
	private Player player;

	public MidiPlayer(String[] resourceNames) {
		this.resourceNames = resourceNames;
	}

	/**
	 * Returns null when reading the resource throws IOException; the stream is closed in the
	 * finally block either way.
	 */
	private Player createPlayer(int index) throws MediaException {
		InputStream stream = null;
		Player created = null;

		try {
			try {
				stream = MIDPHelper.getResourceAsStream(this.getClass(), this.resourceNames[index]);
				created = Manager.createPlayer(stream, "audio/midi");
				created.realize();
				((VolumeControl) created.getControl("VolumeControl")).setLevel(GameCanvas.volume);
				created.prefetch();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return created;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private void stopPlayer() {
		if (this.player != null && this.player.getState() == Player.STARTED) {
			try {
				this.player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}

	}

	public final void setVolume(int level) {
		// getControl may not be used on a CLOSED player.
		if (this.player != null && this.player.getState() != Player.CLOSED) {
			((VolumeControl) this.player.getControl("VolumeControl")).setLevel(level);
		}

	}

	public final void play(int track, boolean loop) {
		GameCanvas.musicTrack = track;
		this.release();

		try {
			// release has just set player to null, so this builds a new Player on every call.
			if (this.player == null) {
				this.player = this.createPlayer(track);
			}

			if (loop) {
				this.player.setLoopCount(-1);
			} else {
				this.player.setLoopCount(1);
			}

			this.player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void release() {
		this.stopPlayer();
		if (this.player != null) {
			this.player.deallocate();
			this.player.close();
			this.player = null;
		}

	}
}
