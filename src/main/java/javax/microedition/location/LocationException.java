/*
 * Checked exception for this location package, with a no-argument constructor and a message
 * constructor.
 */
package javax.microedition.location;

public class LocationException extends Exception {

	private static final long serialVersionUID = 1L;

	public LocationException() {
		super();
	}

	public LocationException(String message) {
	}
}
