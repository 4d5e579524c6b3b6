package javax.microedition.location.impl;

import android.content.Context;
import android.location.LocationManager;

import javax.microedition.location.Criteria;
import javax.microedition.location.InvalidCriteriaException;
import javax.microedition.location.LocationProvider;

import org.briviro.core.AppManager;

/**
 * Picks an enabled Android location provider for MIDP criteria.
 */
public class ProviderFactory {

	/**
	 * Horizontal accuracies up to this many meters ask Android for a fine provider.
	 */
	private static final int FINE_ACCURACY = 100;

	/**
	 * Android's getBestProvider loosens the criteria when no enabled provider meets them, so
	 * the provider it picks must also be one of those that meet them.
	 */
	public static LocationProvider createProvider(Criteria criteria)
			throws InvalidCriteriaException {
		// Needs an activity from AppManager to reach the system service.
		LocationManager locationManager = (LocationManager) AppManager.getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		android.location.Criteria androidCriteria = toAndroidCriteria(criteria);
		// true limits the choice to enabled providers.
		String name = locationManager.getBestProvider(androidCriteria, true);
		// The passive provider makes no fixes of its own; it only repeats those of the others.
		if (name == null || LocationManager.PASSIVE_PROVIDER.equals(name)
				|| !locationManager.getProviders(androidCriteria, true).contains(name)) {
			// Also thrown when no provider is enabled, as getBestProvider then returns null.
			throw new InvalidCriteriaException();
		}
		// The provider stays tied to this name; if that provider is disabled later it reports
		// OUT_OF_SERVICE rather than switching.
		return new AndroidLocationProvider(locationManager, name);
	}

	/**
	 * Vertical accuracy, response time and address info have no Android counterpart.
	 */
	private static android.location.Criteria toAndroidCriteria(Criteria criteria) {
		android.location.Criteria androidCriteria = new android.location.Criteria();
		switch (criteria.getPowerUsage()) {
		case Criteria.POWER_USAGE_LOW:
			androidCriteria.setPowerRequirement(android.location.Criteria.POWER_LOW);
			break;
		case Criteria.POWER_USAGE_MEDIUM:
			androidCriteria.setPowerRequirement(android.location.Criteria.POWER_MEDIUM);
			break;
		case Criteria.POWER_USAGE_HIGH:
			androidCriteria.setPowerRequirement(android.location.Criteria.POWER_HIGH);
			break;
		default:
			androidCriteria.setPowerRequirement(android.location.Criteria.NO_REQUIREMENT);
		}
		// For example 50 meters asks for a fine provider and 500 for a coarse one, and exactly 100
		// still asks for fine.
		int accuracy = criteria.getHorizontalAccuracy();
		if (accuracy == Criteria.NO_REQUIREMENT) {
			androidCriteria.setAccuracy(android.location.Criteria.NO_REQUIREMENT);
		} else if (accuracy <= FINE_ACCURACY) {
			androidCriteria.setAccuracy(android.location.Criteria.ACCURACY_FINE);
		} else {
			androidCriteria.setAccuracy(android.location.Criteria.ACCURACY_COARSE);
		}
		androidCriteria.setAltitudeRequired(criteria.isAltitudeRequired());
		// MIDP asks for speed and course together; Android calls the course bearing.
		androidCriteria.setSpeedRequired(criteria.isSpeedRequired());
		androidCriteria.setBearingRequired(criteria.isSpeedRequired());
		androidCriteria.setCostAllowed(criteria.isCostAllowed());
		return androidCriteria;
	}
}
