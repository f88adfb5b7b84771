/*
 * Tests that GPS positions from a debug scenario reach the kernel's GPS receiver. The first test
 * records one: it switches log recording on through the debug preference screen, feeds three fixes
 * and restarts with recording off and the scenario on, then waits for the last recorded latitude.
 * The second test writes a one-point KML file and sets the preferences directly before the first
 * start. Both tests quit from the main menu at the end.
 */
package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.rentatec.navigator.R;
import com.rentatec.nk.iface.NK_IPosition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubs.host.Host;
import stubs.host.HostLocationManager;

/** Debug preferences behind the gate: a GPS scenario that the app records, then plays back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostLocationManager.class)
public class DebugScenarioTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void recordedMockScenarioPlaysBackIntoPositions() {
		Host.setUp();
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// the phone's developer settings allow mock locations
		Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 1);
		// The restart comes before the fixes, so the fixes below are fed to the run that has
		// recording on.
		Activity menu = restartWith(Host.toMainMenu(), DebugPreferenceActivity.LOG_RECORDING_ENABLED);

		for (int i = 0; i < 3; i++) {
			// Latitude rises by 0.001 with each fix (48.137, 48.138, 48.139), so the last recorded
			// position is at 48.139.
			Host.gpsFix(11.575, 48.137 + i * 0.001, 10);
		}

		// recording off, the recorded scenario on
		menu = restartWith(menu, DebugPreferenceActivity.LOG_RECORDING_ENABLED, DebugPreferenceActivity.SCENARIO_ENABLED);
		// restartWith clicks both keys, which turns recording off and the scenario on for this
		// run.
		final NaviApp app = (NaviApp) menu.getApplication();
		// idleUntil reports whether the condition came true; the 1e-4 tolerance tells 48.139 from
		// 48.138, which is 0.001 away.
		assertTrue(Host.idleUntil(() -> {
			NK_IPosition position = app.getNaviKernel().getGpsReceiver().getLastPosition();
			return position != null && Math.abs(position.getCoordinates().getLatitude() - 48.139) < 1e-4;
		}));
		shadowOf(menu).clickMenuItem(R.id.menu_quit_app);
	}

	@Test
	public void kmlScenarioWithoutAltitudesPlaysIntoPositions() throws IOException {
		Host.setUp();
		File kml = folder.newFile("trip.kml");
		// The point carries only longitude and latitude and no altitude, which is the case this
		// test covers.
		Files.write(kml.toPath(), "<kml><Point><coordinates>11.575,48.137</coordinates></Point></kml>".getBytes());
		// The preferences are committed before the first screen starts, so this test needs no
		// restart.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("debug_preferences", 0).edit()
				.putBoolean(DebugPreferenceActivity.SCENARIO_ENABLED, true)
				.putString(DebugPreferenceActivity.SCENARIO, kml.getPath()).commit();
		Activity menu = Host.toMainMenu();
		final NaviApp app = (NaviApp) menu.getApplication();
		assertTrue(Host.idleUntil(() -> {
			NK_IPosition position = app.getNaviKernel().getGpsReceiver().getLastPosition();
			return position != null && Math.abs(position.getCoordinates().getLatitude() - 48.137) < 1e-4;
		}));
		shadowOf(menu).clickMenuItem(R.id.menu_quit_app);
	}

	/** Toggles debug preferences, quits from the main menu and starts the app again. */
	private static Activity restartWith(Activity menu, String... keys) {
		Activity debug = Host.start(DebugPreferenceActivity.class);
		for (String key : keys) {
			Host.clickPreference(debug, key);
		}
		// Leaving the preference screen and settling lets pending work run before the app quits.
		debug.onBackPressed();
		Host.settle();
		// The quit goes through the menu that was passed in; the menu returned below belongs to
		// the restarted app.
		shadowOf(menu).clickMenuItem(R.id.menu_quit_app);
		Host.restart();
		return Host.toMainMenu();
	}
}
