/*
 * Callbacks for proximity events and for changes in monitoring state.
 */
package javax.microedition.location;

public interface ProximityListener {

	public void proximityEvent(Coordinates coordinates, LocationFix locationFix);

	public void monitoringStateChanged(boolean isMonitoringActive);
}
