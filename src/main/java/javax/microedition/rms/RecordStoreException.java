/*
 * Checked base of the record store errors; RecordStore also wraps read and write IOException text
 * in it.
 */
package javax.microedition.rms;

/**
 * A record store operation failed.
 */
public class RecordStoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public RecordStoreException() {
		super();
	}

	public RecordStoreException(String message) {
		super(message);
	}
}
