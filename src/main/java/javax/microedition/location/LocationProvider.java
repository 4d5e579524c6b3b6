/*
 * Base class for location providers. Concrete instances are obtained through getProvider, which
 * hands the criteria to ProviderFactory. It also keeps one static last-known LocationFix that is
 * shared by every provider and set or read through static methods.
 */
package javax.microedition.location;

import javax.microedition.location.impl.ProviderFactory;

public abstract class LocationProvider {

	public static final int AVAILABLE = 1;

	public static final int TEMPORARILY_UNAVAILABLE = 2;

	public static final int OUT_OF_SERVICE = 3;

	/**
	 * A single static slot, so a value stored through any provider replaces the value for all of
	 * them.
	 */
	private static LocationFix lastKnownLocation;

	protected LocationProvider() {

	}

	/**
	 * Any InvalidCriteriaException from the factory reaches the caller unchanged.
	 */
	public static LocationProvider getProvider(Criteria criteria)
			throws InvalidCriteriaException {
		return ProviderFactory.createProvider(criteria);
	}

	public static void setLastKnownLocation(LocationFix locationFix) {
		lastKnownLocation = locationFix;

	}

	public static void removeProximityListener(ProximityListener listener) {

	}

	public static void addProximityListener(ProximityListener listener,
			Coordinates coordinates, float radius) {

	}

	/**
	 * Returns the stored fix, or null if setLastKnownLocation has not stored one yet. In both
	 * cases it writes a line to standard output.
	 */
	public static LocationFix getLastKnownLocation() {
		if (lastKnownLocation != null) {
			System.out.println("getLastKnownLocation:lastKnownLocation:" + lastKnownLocation);
			return lastKnownLocation;
		} else {
			System.out.println("getLastKnownLocation:no last known location. Neither getLocation() nor a LocationListener was ever called.");
			return null;
		}
	}

	public abstract int getState();

	public abstract LocationFix getLocation(int time);

	public abstract void reset();

	public abstract void requestUpdates(ProviderListener listener, int interval, int timeout, int maximumAge);
}
