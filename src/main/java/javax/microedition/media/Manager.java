package javax.microedition.media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.briviro.core.AppManager;

/**
 * Creates players on Android's MediaPlayer.
 */
public class Manager {

	/**
	 * Copies the stream into a file in the cache folder, which the player then plays.
	 * 
	 * @param type
	 *            the content type; "audio/midi" gives the file a .mid suffix
	 */
	public static Player createPlayer(InputStream stream, String type)
			throws IOException, MediaException {
		// A null suffix makes createTempFile use ".tmp".
		String suffix = "audio/midi".equals(type) ? ".mid" : null;
		File file = File.createTempFile("player", suffix,
				AppManager.getActivity().getCacheDir());

		// The stream is read to its end; closing it is left to the caller.
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = stream.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			// The output file is closed even when a read fails.
			out.close();
		}

		return new AndroidPlayer(file);
	}
}
