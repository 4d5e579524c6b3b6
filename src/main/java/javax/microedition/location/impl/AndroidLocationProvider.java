package javax.microedition.location.impl;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.location.LocationFix;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.ProviderListener;

import org.briviro.core.AppManager;

/**
 * A LocationProvider on one Android provider; Android calls back on the UI thread's looper.
 */
class AndroidLocationProvider extends LocationProvider {

	/**
	 * Seconds getLocation waits when given -1.
	 */
	private static final int DEFAULT_TIMEOUT = 10;

	/**
	 * Seconds between updates when requestUpdates is given -1.
	 */
	private static final int DEFAULT_INTERVAL = 1;

	private final LocationManager locationManager;

	private final String name;

	private final Looper looper;

	/**
	 * The getLocation calls still waiting, for reset to wake.
	 */
	private final List<FixWaiter> waiters = new CopyOnWriteArrayList<FixWaiter>();

	/**
	 * The listener of the last requestUpdates, or null when none runs.
	 */
	private volatile UpdatesListener updatesListener;

	/**
	 * The state last reported to updatesListener; read only while it runs.
	 */
	private volatile int state;

	AndroidLocationProvider(LocationManager locationManager, String name) {
		this.locationManager = locationManager;
		this.name = name;
		// Taken once, so every callback runs on the handler's thread whichever thread asks for
		// updates.
		this.looper = AppManager.getHandler().getLooper();
	}

	/**
	 * Without a requestUpdates listener the state is only AVAILABLE or OUT_OF_SERVICE.
	 */
	public int getState() {
		if (updatesListener != null) {
			return state;
		}
		return enabledState();
	}

	/**
	 * Waits for a fix that arrives after the call, never Android's last known location. It
	 * blocks, so it must not run on the UI thread, whose looper delivers the fix.
	 */
	public LocationFix getLocation(int timeout) {
		FixWaiter waiter = new FixWaiter();
		// Added before updates are requested, so a reset made during the request still wakes this
		// call.
		waiters.add(waiter);
		locationManager.requestLocationUpdates(name, 0, 0, waiter, looper);
		try {
			// The wait ends on the first fix, a reset or the timeout; -1 waits up to 10 seconds
			// and 0 does not wait.
			waiter.done.await(timeout == -1 ? DEFAULT_TIMEOUT : timeout, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and the call still cleans up and returns whatever
			// fix it has.
			Thread.currentThread().interrupt();
		}
		// Removed on every path, so no request outlives the call.
		locationManager.removeUpdates(waiter);
		waiters.remove(waiter);
		LocationFix fix = waiter.fix;
		// Null after a timeout or reset without a fix; the last known location then stays as it
		// was.
		if (fix != null) {
			setLastKnownLocation(fix);
		}
		return fix;
	}

	/**
	 * Wakes every waiting getLocation, which then returns null unless a fix already came.
	 */
	public void reset() {
		for (FixWaiter waiter : waiters) {
			waiter.done.countDown();
		}
	}

	/**
	 * interval is in seconds, -1 for the default and 0 for state changes only; timeout and
	 * maximumAge are not used. A null listener stops the updates.
	 */
	public void requestUpdates(ProviderListener listener, int interval,
			int timeout, int maximumAge) {
		UpdatesListener old = updatesListener;
		// Cleared before removeUpdates, so callbacks already queued for the old listener see it is
		// no longer current and return.
		if (old != null) {
			updatesListener = null;
			locationManager.removeUpdates(old);
		}
		if (listener == null) {
			return;
		}
		int seconds = interval == -1 ? DEFAULT_INTERVAL : interval;
		// With an interval of 0, Android still sends fixes as often as it likes, and the listener
		// drops them.
		UpdatesListener updates = new UpdatesListener(listener, seconds != 0);
		// Set before the listener is published, so a getState that sees the new listener also sees
		// its starting state.
		state = enabledState();
		updatesListener = updates;
		// The long multiply keeps large intervals from overflowing an int; for example 5 gives
		// 5000 ms.
		locationManager.requestLocationUpdates(name, seconds * 1000L, 0, updates, looper);
	}

	private int enabledState() {
		return locationManager.isProviderEnabled(name) ? AVAILABLE : OUT_OF_SERVICE;
	}

	/**
	 * Keeps the first fix for one getLocation call.
	 */
	private static class FixWaiter implements LocationListener {

		private final CountDownLatch done = new CountDownLatch(1);

		private volatile LocationFix fix;

		public void onLocationChanged(Location location) {
			// Only the first fix is kept; later ones, batches included, are ignored.
			if (fix == null) {
				fix = new LocationFix(location);
			}
			// Counting down again is harmless, as the latch stays at zero.
			done.countDown();
		}

		/**
		 * Android hands a batch over oldest first; the fix is made from the newest.
		 */
		public void onLocationChanged(List<Location> locations) {
			onLocationChanged(locations.get(locations.size() - 1));
		}

		/**
		 * Below Android 11 these three have no default body, and Android calls them.
		 */
		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Passes Android's fixes and state changes to a ProviderListener until it is replaced.
	 */
	private class UpdatesListener implements LocationListener {

		private final ProviderListener listener;

		/**
		 * False for an interval of 0, when only state changes are passed on.
		 */
		private final boolean locations;

		UpdatesListener(ProviderListener listener, boolean locations) {
			this.listener = listener;
			this.locations = locations;
		}

		public void onLocationChanged(Location location) {
			// Calls already queued on the looper may still come after removeUpdates.
			if (this != updatesListener || !locations) {
				return;
			}
			LocationFix fix = new LocationFix(location);
			setLastKnownLocation(fix);
			listener.locationUpdated(AndroidLocationProvider.this, fix);
		}

		public void onProviderEnabled(String provider) {
			changeState(AVAILABLE);
		}

		public void onProviderDisabled(String provider) {
			changeState(OUT_OF_SERVICE);
		}

		/**
		 * Android stopped calling this in version 10, but older versions still do.
		 */
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (status == android.location.LocationProvider.AVAILABLE) {
				changeState(AVAILABLE);
			} else if (status == android.location.LocationProvider.TEMPORARILY_UNAVAILABLE) {
				changeState(TEMPORARILY_UNAVAILABLE);
			} else {
				// Any other status reports out of service.
				changeState(OUT_OF_SERVICE);
			}
		}

		private void changeState(int newState) {
			// A repeat of the current state is not passed on; state starts as the enabled state
			// seen when updates began.
			if (this != updatesListener || newState == state) {
				return;
			}
			state = newState;
			listener.providerStateChanged(AndroidLocationProvider.this, newState);
		}
	}
}
