/*
 * Captures one position reading from an Android Location: coordinates with accuracy, speed, course
 * and time, copied once in the constructor and then only read back through getters. The method
 * constants are each a distinct single bit, so they can be combined with bitwise OR.
 */
package javax.microedition.location;

import android.location.Location;

public class LocationFix {

	/**
	 * MTA and MTY values sit in high bits (0x10000 to 0x80000), while the MTE technique values use
	 * low bits 1 to 32.
	 */
	public static final int MTA_ASSISTED = 0x40000;

	public static final int MTA_UNASSISTED = 0x80000;

	public static final int MTE_SATELLITE = 1;

	public static final int MTE_TIMEDIFFERENCE = 2;

	public static final int MTE_TIMEOFARRIVAL = 4;

	public static final int MTE_CELLID = 8;

	public static final int MTE_SHORTRANGE = 16;

	public static final int MTE_ANGLEOFARRIVAL = 32;

	public static final int MTY_NETWORKBASED = 0x20000;

	public static final int MTY_TERMINALBASED = 0x10000;

	private QualifiedCoordinates coordinates;

	private float course;

	private float speed;

	private long timestamp;

	/**
	 * Constructs LocationFix object from GPS Location object
	 */
	public LocationFix(Location gpsLocation)
	{
		double latitude = gpsLocation.getLatitude();
		double longitude = gpsLocation.getLongitude();
		// The altitude is narrowed from double to float to fit Coordinates.
		float altitude = (float)gpsLocation.getAltitude();
		
		// Horizontal and vertical accuracy both take the same getAccuracy() value, because
		// Location supplies a single accuracy figure.
		coordinates = new QualifiedCoordinates(latitude,longitude,altitude,gpsLocation.getAccuracy(),gpsLocation.getAccuracy());
		float speed = gpsLocation.getSpeed();
		// The course comes from the Location bearing, in degrees.
		float course = gpsLocation.getBearing();
		// Location.getTime() gives milliseconds since the epoch.
		long timestamp = gpsLocation.getTime();
		
		this.speed = speed;
		this.course = course;
		this.timestamp = timestamp;
	}

	public String getExtraInfo(String MIMEtype) {
		return null;
	}

	public QualifiedCoordinates getQualifiedCoordinates() {
		return coordinates;
	}

	public AddressInfo getAddressInfo() {
		return null;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public float getCourse() {
		return course;
	}

	@Override
	public String toString() {
		// coordinates is always set by the only constructor, so it is never null here. The result
		// appends speed, time and course to the QualifiedCoordinates text.
		return "" + coordinates.toString() + ".Speed:" + speed + ".Time:"
				+ timestamp + ".Course:" + course + ".";
	}

	public int getLocationMethod() {
		return 0;
	}

	public float getSpeed() {
		return speed;
	}

	public boolean isValid() {
		return true;
	}

}
