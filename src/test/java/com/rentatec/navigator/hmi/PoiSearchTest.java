/*
 * Drives POI search through its Robolectric screens: categories near the position, direct-access
 * slots edited from the menu, the category choice against a reordered map file, and the online
 * local search. Each test resets Host, and most set a GPS fix first. The Rows helpers find list
 * rows by their visible text and settle the app after each click; address() checks that the screen
 * is the destination overview and returns its address text.
 */
package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.googlels.GoogleShowResultsActivity;
import com.rentatec.navigator.hmi.googlels.PoiGoogleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import stubs.host.Host;

/** POIs by category and by direct access near the position, and Google local search (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	private static Activity poiMenu() {
		return Host.click(Host.toMainMenu(), R.id.search_poi);
	}

	private static String address(Activity overview) {
		assertTrue(overview instanceof DestinationOverviewActivity);
		// Rows.text ends each shown text with '|', which is why the expected addresses end with
		// one.
		return Rows.text(overview.findViewById(R.id.address));
	}

	@Test
	public void poiByCategoryNearbyToOverview() {
		// The fix is given as longitude, latitude and a third value of 0.
		Host.gpsFix(8.2510, 48.5010, 0);
		Activity categories = Host.click(poiMenu(), R.id.poi_menu_nearby);
		Activity subcategories = Rows.click(categories, "Restaurants");
		assertTrue(subcategories instanceof SubPoiCategoryActivity);
		Activity pois = Rows.click(subcategories, "Restaurant");
		// The pattern requires the name, '|', a distance starting with a digit, a space, a unit
		// word and '|'; for example "...|1.2 km|" matches.
		assertTrue(Rows.text(Rows.row(pois, "Gasthaus Zum Hirschen")).matches("Gasthaus Zum Hirschen\\|\\d[\\d.]* \\w+\\|"));
		// Weidenfeld's restaurant lies beyond the nearby radius
		assertFalse(Rows.text(pois).contains("Marktstube"));
		// The address is one TextView whose lines are joined by newlines, hence a single trailing
		// '|'.
		assertEquals("Gasthaus Zum Hirschen\nKirchweg 5\n77794 Tannbach|", address(Rows.click(pois, "Gasthaus")));
	}

	@Test
	public void backFromSubcategoriesNearbyReturnsToTheCategories() {
		Host.gpsFix(8.2510, 48.5010, 0);
		Activity categories = Host.click(poiMenu(), R.id.poi_menu_nearby);
		Rows.click(categories, "Hotels");
		// Back from the subcategories returns to the very same categories instance, not a new one.
		assertEquals(categories, Rows.back());
	}

	@Test
	public void directAccessSlotChangedAndUsed() {
		Host.gpsFix(8.2510, 48.5010, 0);
		Activity menu = poiMenu();
		// filled at the first kernel start from default_direct_access_identifiers
		assertEquals("Petrol stations|Parking|Restaurants|", Rows.text(menu.findViewById(R.id.direct_access_1))
				+ Rows.text(menu.findViewById(R.id.direct_access_2)) + Rows.text(menu.findViewById(R.id.direct_access_3)));
		// Item id 1 opens the slot editor; settling then returns the editor screen, where the
		// Parking row is slot 2.
		shadowOf(menu).clickMenuItem(1); // the edit item of the menu
		Activity subcategories = Rows.click(Rows.click(Host.settle(), "Parking"), "Hotels");
		Rows.click(subcategories, "Camp site"); // a new category comes with all its subcategories checked
		// The wait for the Hotel row ensures the list is filled before backing out twice to the
		// POI menu.
		Rows.row(Rows.back(), "Hotel");
		menu = Rows.back();
		assertEquals("Hotel|", Rows.text(menu.findViewById(R.id.direct_access_2)));
		Activity hotels = Host.click(menu, R.id.direct_access_2);
		Rows.row(hotels, "Hotel Schwarzwaldblick");
		// The slot lists hotels only, so no parking entry appears.
		assertFalse(Rows.text(hotels).contains("Parkplatz"));
	}

	@Test
	public void categoryChoiceLeavesOutSpeedCamsWhereverTheyStand() throws IOException {
		// a map whose speed camera categories come first
		String maps = System.getProperty("navinative.maps");
		// The map file is named by the navinative.maps system property; the matching lines are
		// removed and reinserted right after the "All categories" line, and if that line were
		// absent indexOf would give -1 and insert them at the front.
		List<String> lines = Files.readAllLines(Paths.get(maps), StandardCharsets.UTF_8);
		List<String> cams = lines.stream().filter(l -> l.startsWith("category|1677721")).collect(Collectors.toList());
		lines.removeAll(cams);
		lines.addAll(lines.indexOf("category|1||All categories") + 1, cams);
		Path file = Files.createTempFile("maps", ".txt");
		Files.write(file, lines, StandardCharsets.UTF_8);
		// Pointing the property at the temporary copy must happen before the POI menu loads
		// categories; finally restores it and deletes the copy even when an assertion fails.
		System.setProperty("navinative.maps", file.toString());
		try {
			shadowOf(poiMenu()).clickMenuItem(1); // the edit item of the menu
			Activity categories = Rows.click(Host.settle(), "Parking");
			Rows.row(categories, "Hotels");
			// The choice list must hold exactly these four entries, with none of the moved lines
			// shown.
			assertEquals("Petrol stations|Parking|Restaurants|Hotels|", Rows.text(((ListActivity) categories).getListView()));
			assertTrue(Rows.click(categories, "Hotels") instanceof SelectDirectSubCategoryActivity);
		} finally {
			System.setProperty("navinative.maps", maps);
			Files.delete(file);
		}
	}

	private static Activity search(String text) {
		Activity google = Host.click(poiMenu(), R.id.poi_menu_google);
		EditText input = (EditText) google.findViewById(R.id.enter_google);
		input.setText(text);
		// onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return Host.settle();
	}

	@Test
	public void googleResultToOverview() {
		Host.gpsFix(11.5755, 48.1374, 0);
		Activity results = search("pizzeria");
		assertTrue(results instanceof GoogleShowResultsActivity);
		// Since Rows.text adds one '|', a length above 1 means the disclaimer shows some text.
		assertTrue(Rows.text(results.findViewById(R.id.google_disclaimer)).length() > 1);
		// the Berlin pizzeria lies beyond the search radius
		assertFalse(Rows.text(results).contains("Spree"));
		// Clicking a result leads to the overview only after a further search, so Rows.await polls
		// for the overview.
		Rows.click(results, "Pizzeria Da Toni");
		assertTrue(address(Rows.await(DestinationOverviewActivity.class)).startsWith("Pizzeria Da Toni"));
	}

	@Test
	public void googleSearchWithoutFixShowsTheMessage() {
		search("pizzeria");
		// Without any fix, the no-GPS message must show, and no progress dialog may stay open.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.TXT_AT_THE_MOMENT_NO_GPS),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse("the wait goes on", dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	@Test
	public void googleSearchWithoutTheServiceIsNotTaken() {
		// Calling onServiceDisconnected by hand leaves the screen without its service; the search
		// must then do nothing, keeping the same screen on top.
		Activity google = Host.click(poiMenu(), R.id.poi_menu_google);
		((PoiGoogleActivity) google).onServiceDisconnected(null);
		EditText input = (EditText) google.findViewById(R.id.enter_google);
		input.setText("pizzeria");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(Host.settle() == google);
	}
}
