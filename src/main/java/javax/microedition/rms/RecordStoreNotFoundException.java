/*
 * Thrown by openRecordStore when no store file exists and create is false; the message is the
 * name.
 */
package javax.microedition.rms;

/**
 * The record store does not exist.
 */
public class RecordStoreNotFoundException extends RecordStoreException {

	private static final long serialVersionUID = 1L;

	public RecordStoreNotFoundException() {
		super();
	}

	public RecordStoreNotFoundException(String message) {
		super(message);
	}
}
