package javax.microedition.f;

/**
 * The record store does not exist.
 */
public class k extends j {

	private static final long serialVersionUID = 1L;

	public k() {
		super();
	}

	public k(String message) {
		super(message);
	}
}
