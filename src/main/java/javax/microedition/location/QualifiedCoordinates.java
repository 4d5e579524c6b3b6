/*
 * Extends Coordinates with horizontal and vertical accuracy stored as floats, set through the
 * constructor and through setters with no checks. toString reads the inherited protected fields
 * directly.
 */
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {

	private float horizontalAccuracy;

	private float verticalAccuracy;

	public QualifiedCoordinates(double latitude, double longitude,
			float altitude, float horizontalAccuracy, float verticalAccuracy) {
		super(latitude, longitude, altitude);
		this.horizontalAccuracy = horizontalAccuracy;
		this.verticalAccuracy = verticalAccuracy;
	}

	public void setHorizontalAccuracy(float accuracy) {
		this.horizontalAccuracy = accuracy;
	}

	public void setVerticalAccuracy(float accuracy) {
		this.verticalAccuracy = accuracy;
	}

	public float getHorizontalAccuracy() {
		return this.horizontalAccuracy;
	}

	@Override
	public String toString() {
		// For example, latitude 1, longitude 2, altitude 3 and accuracies 4 and 5 give
		// "Lat:1.0.Log:2.0.Alt:3.0.HAcc:4.0.VAcc:5.0.", with the labels exactly as written.
		return "Lat:" + latitude + ".Log:" + longitude + ".Alt:" + altitude
				+ ".HAcc:" + horizontalAccuracy + ".VAcc:" + verticalAccuracy
				+ ".";
	}

	public float getVerticalAccuracy() {
		return this.verticalAccuracy;
	}
}
