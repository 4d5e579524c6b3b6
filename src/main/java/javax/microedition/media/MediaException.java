package javax.microedition.media;

/**
 * Thrown when a player cannot do what was asked.
 */
public class MediaException extends Exception {

	private static final long serialVersionUID = 1L;

	public MediaException() {
		super();
	}

	/**
	 * Players pass the wrapped exception's toString as the message.
	 */
	public MediaException(String message) {
		super(message);
	}
}
