// Stand-in for the device's location service under Robolectric (the host's part): the test
// providers of a phone whose developer settings allow mock locations, on Robolectric's location
// manager. As on the platform, a test provider takes only complete locations.
package stubs.host;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Set;

@Implements(LocationManager.class)
public class HostLocationManager extends ShadowLocationManager {

	/**
	 * Ignores the tags and checks no mock-location permission; the platform throws a
	 * SecurityException unless the app is allowed to mock locations.
	 */
	@Implementation
	protected void addTestProvider(String provider, android.location.provider.ProviderProperties p, Set<String> tags) {
		setProviderProperties(provider, new ProviderProperties(p.hasNetworkRequirement(),
				p.hasSatelliteRequirement(), p.hasCellRequirement(), p.hasMonetaryCost(), p.hasAltitudeSupport(),
				p.hasSpeedSupport(), p.hasBearingSupport(), p.getPowerUsage(), p.getAccuracy()));
	}

	@Implementation
	protected void setTestProviderEnabled(String provider, boolean enabled) {
		setProviderEnabled(provider, enabled);
	}

	@Implementation
	protected void setTestProviderLocation(String provider, Location location) {
		if (!location.isComplete()) {
			throw new IllegalArgumentException("incomplete location object, missing timestamp or accuracy?");
		}
		simulateLocation(provider, location);
	}
}
