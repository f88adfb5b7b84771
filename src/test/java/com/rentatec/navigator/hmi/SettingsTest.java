/*
 * Drives the navigation settings and route profile screens from the main menu and checks that each
 * choice reaches its reader: the kernel's settings, shared preferences, the POI catalogue, files
 * on disk or RouteProfileHelper. Each test starts from the main menu reached in setUp, opens a
 * screen through open, then picks list entries by preference key and index with Host.choose.
 */
package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.PoiCategoryUtils;
import com.rentatec.navigator.util.RouteProfileHelper;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_RouteType;
import com.rentatec.nk.iface.NK_VehicleType;
import com.rentatec.nk.iface.NK_Visibility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.host.Host;

/** Navigation settings and the route profile, opened from the main menu's options behind the gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	private Activity mMenu;
	private NaviApp mApp;

	@Before
	public void setUp() {
		// mApp is the menu's own application, so the asserts read the kernel and preferences that
		// the screens change.
		Host.setUp();
		mMenu = Host.toMainMenu();
		mApp = (NaviApp) mMenu.getApplication();
	}

	private Activity open(int menuItem) {
		// Clicks the item through Robolectric's shadow menu; the activity that Host.settle returns
		// is what each test treats as the opened screen.
		shadowOf(mMenu).clickMenuItem(menuItem);
		return Host.settle();
	}

	@Test
	public void distanceUnitReachesKernel() {
		Activity settings = open(R.id.menu_settings);
		Host.choose(settings, "distance_unit", 1); // kilometres
		Host.screenshot(settings, "settings");
		// The kernel gets the base unit of the chosen system: metres for kilometres, feet for
		// miles.
		assertEquals(NK_MeasurementUnit.UNIT_METER, mApp.getNaviKernel().getSettings().getMeasurementUnit());
		Host.choose(settings, "distance_unit", 2); // miles
		assertEquals(NK_MeasurementUnit.UNIT_FOOT, mApp.getNaviKernel().getSettings().getMeasurementUnit());
	}

	@Test
	public void speedWarningToleranceKeptPerUnit() {
		Activity settings = open(R.id.menu_settings);
		Preference inside = ((NavigationSettingsPreferenceActivity) settings).findPreference("warn_speed_inside_city");
		Host.choose(settings, "distance_unit", 1);
		Host.choose(settings, "warn_speed_inside_city", 3);
		// With kilometres, index 3 gives 15 km/h. After miles shows 5 mph, going back must show 15
		// km/h again rather than 5 mph converted (about 8 km/h), so a value is kept for each unit.
		assertEquals("15 km/h", inside.getSummary());
		Host.choose(settings, "distance_unit", 2);
		assertEquals("5 mph", inside.getSummary());
		Host.choose(settings, "distance_unit", 1);
		assertEquals("15 km/h", inside.getSummary());
		// where the guidance reads it
		assertEquals("15", PreferenceManager.getDefaultSharedPreferences(mApp)
				.getString(Constants.PREF_KEY_INSIDE_CITY_TOLERANCE_KMH, null));
	}

	@Test
	public void speedCamUninstallDeletesItsFiles() {
		File pom = mApp.getFileStreamPath("all_poiwarner_eu.pom");
		File nfs = mApp.getFileStreamPath("poiwarner_eu.nfs");
		// Both speed camera files must exist before the uninstall, or the final check would pass
		// without anything being deleted.
		assertTrue(pom.exists() && nfs.exists());
		NavigationSettingsPreferenceActivity settings = (NavigationSettingsPreferenceActivity) open(R.id.menu_settings);
		Activity info = Host.clickPreference(settings, "speed_cams");
		info.findViewById(R.id.button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertSame(settings, Host.settle());
		assertFalse(pom.exists() || nfs.exists());
		// Uninstalling also hides the first speed camera category in the kernel's POI catalogue.
		assertEquals(NK_Visibility.VISIBILITY_FALSE, mApp.getNaviKernel().getPoiCatalog()
				.getCategory(PoiCategoryUtils.SPEED_CAMS_IDS.get(0)).getVisibility());
		assertNull(settings.findPreference("speed_cams"));
	}

	@Test
	public void routeProfileReadByHelper() {
		Activity profile = open(R.id.menu_route_profile);
		RouteProfileHelper helper = RouteProfileHelper.getInstance(mApp);
		// Choosing the truck profile also switches the route type to fast; routing type index 2
		// then overrides it with short, read back through the helper.
		Host.choose(profile, helper.PREF_KEY_SPEED_PROFILE, 1); // truck: the fast route goes with it
		assertEquals(NK_VehicleType.VEHICLE_TRUCK, helper.getSpeedProfile());
		assertEquals(NK_RouteType.ROUTE_FAST, helper.getRouteType());
		Host.choose(profile, helper.PREF_KEY_ROUTING_TYPES, 2);
		assertEquals(NK_RouteType.ROUTE_SHORT, helper.getRouteType());
		Host.screenshot(profile, "route-profile");
	}
}
