package javax.microedition.rms;

/**
 * No record has the given id.
 */
public class InvalidRecordIDException extends RecordStoreException {

	private static final long serialVersionUID = 1L;

	public InvalidRecordIDException() {
		super();
	}

	/**
	 * RecordStore passes the missing id as the message.
	 */
	public InvalidRecordIDException(String message) {
		super(message);
	}
}
