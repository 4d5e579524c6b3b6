/*
 * Holds azimuth, pitch and roll as floats behind read-only getters, and keeps a static current
 * orientation that getCurrent returns.
 */
package javax.microedition.location;

public class Orientation {

	private float pitch;

	private float roll;

	private float azimuth;

	private static Orientation current;

	public Orientation(float azimuth, boolean accurate, float pitch, float roll) {
	}

	public static Orientation getCurrent() {
		return current;
	}

	public float getPitch() {
		return pitch;
	}

	public boolean isAccurate() {
		return false;
	}

	public float getRoll() {
		return roll;
	}

	public float getAzimuth() {
		return azimuth;
	}
}
