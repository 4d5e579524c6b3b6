package javax.microedition.f;

/**
 * No record has the given id.
 */
public class l extends j {

	private static final long serialVersionUID = 1L;

	public l() {
		super();
	}

	public l(String message) {
		super(message);
	}
}
