/*
 * Checked exception that LocationProvider.getProvider declares it may throw for the given
 * criteria.
 */
package javax.microedition.location;

public class InvalidCriteriaException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidCriteriaException() {
		super();
	}

	public InvalidCriteriaException(String message) {
	}
}
