/*
 * Callbacks that report a provider's state changes and new location fixes.
 */
package javax.microedition.location;

public interface ProviderListener {

	public void providerStateChanged(LocationProvider provider, int newState);

	public void locationUpdated(LocationProvider provider,
			LocationFix location);
}
