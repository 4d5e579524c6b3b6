package javax.microedition.io;

import java.io.IOException;

/**
 * A connection that can be closed.
 */
public interface Connection {

	/**
	 * This is the only method shown here that every connection shares; closing can itself fail
	 * with IOException.
	 */
	void close() throws IOException;
}
