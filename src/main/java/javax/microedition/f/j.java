package javax.microedition.f;

/**
 * A record store operation failed.
 */
public class j extends Exception {

	private static final long serialVersionUID = 1L;

	public j() {
		super();
	}

	public j(String message) {
		super(message);
	}
}
