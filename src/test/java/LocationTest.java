/*
 * Tests the MIDP location API against Android's LocationManager. Robolectric's shadow enables and
 * disables providers, reaches the Android listeners that LocationProvider registers, and injects
 * fixes. Fixes are delivered on the main looper, so each test idles it before checking. The
 * ProviderListener writes updates into the events list in arrival order, so one assertion checks
 * both their sequence and their content.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.microedition.file.FileSystemRegistry;
import javax.microedition.location.Criteria;
import javax.microedition.location.InvalidCriteriaException;
import javax.microedition.location.LocationFix;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.ProviderListener;

import org.briviro.core.AppManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * setUp clears the static last known location so a fix from one test does not carry into the next.
 */
@RunWith(MidpRunner.class)
public class LocationTest {

	private LocationManager lm;

	/**
	 * Gives the tests control over provider state and simulated locations, plus access to the
	 * registered Android listeners.
	 */
	private ShadowLocationManager shadow;

	/** Updates seen by the ProviderListener, as "fix latitude" or "state n". */
	private final List<String> events = new ArrayList<String>();

	private final ProviderListener listener = new ProviderListener() {
		public void providerStateChanged(LocationProvider provider, int newState) {
			events.add("state " + newState);
		}

		public void locationUpdated(LocationProvider provider, LocationFix fix) {
			events.add("fix " + fix.getQualifiedCoordinates().getLatitude());
		}
	};

	/** As MIDletActivity.onCreate does, the running activity is handed to AppManager. */
	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppManager.setActivity(activity);
		lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadow = shadowOf(lm);
		LocationProvider.setLastKnownLocation(null);
	}

	/**
	 * Allowing high power consumption lets the GPS provider meet the criteria.
	 */
	private static Criteria gpsCriteria() {
		Criteria criteria = new Criteria();
		criteria.setPreferredPowerConsumption(Criteria.POWER_USAGE_HIGH);
		return criteria;
	}

	private static Location location(double latitude, long seconds) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(13.4);
		location.setAltitude(34);
		location.setAccuracy(5);
		location.setSpeed(2.5f);
		location.setBearing(90);
		// With seconds 2 the timestamp becomes 1700000002000, the value getTimestamp must report.
		location.setTime(1700000000000L + seconds * 1000);
		location.setElapsedRealtimeNanos(seconds * 1000000000L);
		return location;
	}

	@Test
	public void getProviderNeedsAnEnabledProviderMeetingTheCriteria() throws Exception {
		assertEquals(LocationProvider.AVAILABLE, LocationProvider.getProvider(gpsCriteria()).getState());
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		try {
			LocationProvider.getProvider(gpsCriteria());
			// With GPS disabled, only the passive provider is enabled, and it does not meet the
			// criteria.
			fail("only the passive provider is enabled");
		} catch (InvalidCriteriaException expected) {
		}
	}

	@Test
	public void getStateFollowsTheAndroidProvider() throws Exception {
		LocationProvider provider = LocationProvider.getProvider(gpsCriteria());
		assertEquals(LocationProvider.AVAILABLE, provider.getState());
		provider.requestUpdates(listener, -1, -1, -1);
		// The status change is sent straight to the Android listener that requestUpdates
		// registered.
		shadow.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).get(0)
				.onStatusChanged(LocationManager.GPS_PROVIDER, android.location.LocationProvider.TEMPORARILY_UNAVAILABLE, null);
		assertEquals(LocationProvider.TEMPORARILY_UNAVAILABLE, provider.getState());
		// A null listener unregisters; state is then read from whether the provider is enabled.
		provider.requestUpdates(null, -1, -1, -1);
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertEquals(LocationProvider.OUT_OF_SERVICE, provider.getState());
	}

	@Test
	public void getLocationReturnsTheLatestFixOrNullOnTimeout() throws Exception {
		final LocationProvider provider = LocationProvider.getProvider(gpsCriteria());
		// No fix arrives within the one-second timeout, so the result is null.
		assertNull(provider.getLocation(1));
		ExecutorService midlet = Executors.newSingleThreadExecutor();
		// getLocation blocks, so it runs on its own thread while this thread injects the fix.
		Future<LocationFix> pending = midlet.submit(() -> provider.getLocation(10));
		midlet.shutdown();
		long end = System.currentTimeMillis() + 5000;
		// The fix is injected only once getLocation has registered its listener; a fix sent
		// earlier would reach no one.
		while (shadow.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty() && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		// Android delivers a batch oldest first; the fix is made from the newest.
		shadow.simulateLocation(LocationManager.GPS_PROVIDER, location(52.1, 0), location(52.5, 2));
		ShadowLooper.idleMainLooper();
		LocationFix fix = pending.get(5, TimeUnit.SECONDS);
		assertEquals(52.5, fix.getQualifiedCoordinates().getLatitude(), 0);
		assertEquals(13.4, fix.getQualifiedCoordinates().getLongitude(), 0);
		assertEquals(34, fix.getQualifiedCoordinates().getAltitude(), 0);
		assertEquals(5, fix.getQualifiedCoordinates().getHorizontalAccuracy(), 0);
		assertEquals(2.5f, fix.getSpeed(), 0);
		assertEquals(90, fix.getCourse(), 0);
		assertEquals(1700000002000L, fix.getTimestamp());
		// The fix returned is also kept as the last known location, the same object.
		assertSame(fix, LocationProvider.getLastKnownLocation());
	}

	@Test
	public void requestUpdatesDeliversUntilANullListener() throws Exception {
		LocationProvider provider = LocationProvider.getProvider(gpsCriteria());
		provider.requestUpdates(listener, -1, -1, -1);
		shadow.simulateLocation(location(52.1, 0));
		shadow.simulateLocation(location(52.5, 2));
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ShadowLooper.idleMainLooper();
		// Both fixes arrive in order, then disabling GPS adds an OUT_OF_SERVICE state event.
		assertEquals(List.of("fix 52.1", "fix 52.5", "state " + LocationProvider.OUT_OF_SERVICE), events);
		assertEquals(52.5, LocationProvider.getLastKnownLocation().getQualifiedCoordinates().getLatitude(), 0);
		provider.requestUpdates(null, -1, -1, -1);
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadow.simulateLocation(location(53, 4));
		ShadowLooper.idleMainLooper();
		// After the null listener, the re-enable and the third fix add no events, so the count
		// stays 3.
		assertEquals(3, events.size());
	}

	@Test
	public void listRootsListsTheFileSystemRoots() {
		List<String> roots = new ArrayList<String>();
		for (File root : File.listRoots()) {
			roots.add(root.getPath());
		}
		// Roots must match the JVM's file system roots, in the same order.
		assertEquals(roots, Collections.list(FileSystemRegistry.listRoots()));
	}

	/** Android's getBestProvider falls back to any enabled provider; getProvider must refuse. */
	@Test
	public void getProviderRefusesCriteriaNoEnabledProviderMeets() throws Exception {
		shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Criteria criteria = new Criteria();
		// Low power rules out GPS, so getProvider must throw rather than return the enabled
		// network provider.
		criteria.setPreferredPowerConsumption(Criteria.POWER_USAGE_LOW);
		try {
			LocationProvider.getProvider(criteria);
			fail("gps uses too much power, network is too coarse");
		} catch (InvalidCriteriaException expected) {
		}
	}
}
