/*
 * Holds a latitude and longitude as doubles and an altitude as a float, set by the constructor and
 * changed through plain setters with no range checks. The fields are protected, so subclasses such
 * as QualifiedCoordinates read them directly.
 */
package javax.microedition.location;

public class Coordinates {

	protected double latitude;

	protected double longitude;

	protected float altitude;

	public static double convert(String s) {
		return 0;
	}

	public static String convert(double val, int format) {
		return null;
	}

	public float distanceTo(Coordinates coord) {
		return 0;
	}

	public float azimuthTo(Coordinates coord) {
		return 0;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	public float getAltitude() {
		return altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Format codes for the format parameter of convert(double, int).
	 */
	public static final int DD_MM_SS = 1;

	public static final int DD_MM = 2;

	/**
	 * Stores the three values as given, without validating their ranges.
	 */
	public Coordinates(double latitude, double longitude, float altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}
}
