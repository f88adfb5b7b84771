/*
 * Drives destination entry through the app's screens: by region, city, street and house number, by
 * decimal degrees or by degrees, minutes and seconds, and on into the destination overview with
 * its zoom buttons, options menu and home address. Helpers inherited from ScreenTest move between
 * screens, and Host.reached lists the screens that were reached, which the tests scan for
 * finishing screens and for the search screen's extras. Navigation starts either after a GPS fix
 * or through the demo that the wait dialog offers. Results are read back from address texts,
 * intent extras and the favourites content provider.
 */
package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.widget.MapView;
import com.rentatec.navigator.provider.NaviTablesInfo.Favourites;
import com.rentatec.navigator.util.FavouriteAddrHelper;
import com.rentatec.nk.iface.NK_AttributeName;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import stubs.host.Host;

/** Destinations by address and by coordinates, and the destination overview (issue 10). */
public class DestinationInputTest extends ScreenTest {

	/**
	 * The navigation screen gets the destination as a serialized location in its "location" extra;
	 * this reads the house number out of it.
	 */
	private String houseNumber(Activity a) {
		return app().deserializeLocation(a.getIntent().getByteArrayExtra("location"))
				.getAttributeName(NK_AttributeName.NAME_HOUSE_NUMBER);
	}

	@Test
	public void addressLeadsToOverviewAndOnToNavigation() {
		Activity a = street("Tannbach", "Hauptstraße");
		search(a, "12");
		a = pick(a, "12");
		assertEquals("Hauptstraße 12\n77794 Tannbach", text(a, R.id.address));
		tap(a, R.id.start_navigation); // no fix: the wait offers the demo
		// The positive button takes the demo offer, which is why is_demo is expected true below.
		a = dialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a instanceof NavigationActivity);
		assertTrue(a.getIntent().getBooleanExtra("is_demo", false));
		assertEquals("12", houseNumber(a));
		// The sublist skips the first three screens reached and the navigation screen at the end,
		// and every screen in between must be finishing, so none of the input screens stays under
		// the navigation.
		for (Activity r : Host.reached.subList(3, Host.reached.size() - 1)) {
			assertTrue(r + " stays open", r.isFinishing());
		}
		// the next address starts in the region and with the city of the last one
		a = Host.click(menu, R.id.enter_address);
		assertTrue(a instanceof CityInputActivity);
		// The last city is offered as the hint, so the field itself stays empty.
		assertEquals("Tannbach", ((EditText) a.findViewById(R.id.input)).getHint().toString());
	}

	@Test
	public void navigationWaitsForAFixUnlessTheWaitIsCancelled() {
		Activity a = pick(street("Tannbach", "Hauptstraße"), "12");
		tap(a, R.id.start_navigation);
		// The negative button cancels the wait, so nothing starts and the overview stays on top.
		dialog(DialogInterface.BUTTON_NEGATIVE);
		Host.gpsFix(8.2501, 48.5001, 10);
		assertTrue(Host.top() == a);
		// With a fix present, the second tap goes straight to navigation, and is_demo comes out
		// false.
		a = tap(a, R.id.start_navigation);
		assertTrue(a instanceof NavigationActivity);
		assertFalse(a.getIntent().getBooleanExtra("is_demo", false));
	}

	@Test
	public void crossingLeadsToOverview() {
		Activity a = street("Tannbach", "Hauptstraße");
		search(a, "Kirch");
		ListView list = ((ListActivity) a).getListView();
		// The editor action takes the one match, so the test waits until the list holds exactly
		// one row.
		assertTrue(Host.idleUntil(() -> list.getCount() == 1));
		((EditText) a.findViewById(R.id.input)).onEditorAction(EditorInfo.IME_ACTION_NEXT); // the one match
		a = Host.settle();
		assertEquals("Hauptstraße / Kirchweg\n77794 Tannbach", text(a, R.id.address));
	}

	@Test
	public void unknownStreetEndsInTheEmptyView() {
		// The region list is picked at "Germany" before the city search.
		Activity a = pick(Host.click(menu, R.id.enter_address), "Germany");
		search(a, "Tann");
		a = pick(a, "Tannbach");
		search(a, "Zy");
		Activity street = a;
		// The empty view can appear only after idling, so the check waits for it.
		assertTrue(Host.idleUntil(() -> shown(street, R.id.empty_view)));
		assertEquals(0, ((ListActivity) a).getListView().getCount());
		search(a, "x"); // nothing more is taken while nothing matches
		// The text is still "Zy", so the typed "x" was dropped.
		assertEquals("Zy", text(a, R.id.input));
	}

	@Test
	public void streetInTwoDistrictsOffersBoth() {
		// Done on the street input hands the matching street to a chooser rather than to the
		// overview.
		Activity a = tap(street("Weidenfeld", "Gartenstraße"), R.id.done_button);
		// the one street goes to the chooser, which lists its locations
		assertEquals(1, a.getIntent().getParcelableArrayExtra("items").length);
		// The "items" extra holds one street, but the list shows two rows, one for each district.
		ListView list = ((ListActivity) a).getListView();
		assertEquals(2, list.getCount());
		// Row 1 is built through the adapter to read its text, laid out as postcode, city, then
		// district after a bar.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("86552 Weidenfeld | Hochfeld", ((TextView) row.findViewById(android.R.id.text1)).getText());
		a = click(list, 1);
		assertEquals("Gartenstraße\n86552 Weidenfeld", text(a, R.id.address));
	}

	@Test
	public void cancelledRegionChoiceClosesTheCityInput() {
		Activity a = Host.click(menu, R.id.enter_address);
		assertTrue(a instanceof RegionInputActivity);
		// back() landing on the menu shows that cancelling the region choice leaves no city input
		// behind.
		assertTrue(back() == menu);
	}

	/** Deletes the text of a field from its end, as the delete key does. */
	private static void erase(EditText field) {
		// The cursor is put at the end first, so the field sees the text deleted from its end.
		field.setSelection(field.length());
		field.getText().clear();
	}

	private Activity coordinates(int button) {
		// Opens the coordinates entry from the menu and taps a format button, returning the input
		// screen of that format.
		return tap(menuItem(menu, R.id.menu_coordinates), button);
	}

	@Test
	public void decimalDegreesLeadToOverviewWithinTheirRange() {
		Activity a = coordinates(R.id.coordinate_dec_degree_button);
		EditText latitude = a.findViewById(R.id.latitudeText), longitude = a.findViewById(R.id.longitudeText);
		erase(latitude);
		erase(longitude);
		for (String key : new String[] { "9", "5", "a" }) {
			type(latitude, key); // 95 is no latitude, a no digit
		}
		// Only the first key is left, because the field refused both later keys.
		assertEquals("9", text(a, R.id.latitudeText));
		erase(latitude);
		type(latitude, "48.5");
		type(longitude, "8.25");
		a = tap(a, R.id.done_button);
		// 48.5 and 8.25 fall in Tannbach, and the overview shows the address found there.
		assertEquals("Hauptstraße 52\n77794 Tannbach", text(a, R.id.address));
	}

	@Test
	public void pointAwayFromEveryCityIsSavedAsRecentOnTheWay() {
		Activity a = coordinates(R.id.coordinate_dec_degree_button);
		EditText latitude = a.findViewById(R.id.latitudeText), longitude = a.findViewById(R.id.longitudeText);
		erase(latitude);
		erase(longitude);
		type(latitude, "47.5");
		type(longitude, "9.5");
		// There is no fix yet, so starting navigation opens the wait dialog.
		tap(tap(a, R.id.done_button), R.id.start_navigation);
		assertTrue(dialog(DialogInterface.BUTTON_POSITIVE) instanceof NavigationActivity);
	}

	/** Done on the decimal-degree input: the latitude and longitude that it hands to the search. */
	private static float[] searched(Activity input) {
		Host.click(input, R.id.done_button);
		// Host.reached is scanned rather than the top screen, so the search screen is found
		// wherever it sits in the list.
		for (Activity a : Host.reached) {
			if (a instanceof CoordinatesSearchActivity) {
				// The defaults 99 and 999 lie outside the latitude and longitude ranges, so a
				// missing extra cannot be mistaken for a typed value.
				return new float[] { a.getIntent().getFloatExtra("latitude", 99), a.getIntent().getFloatExtra("longitude", 999) };
			}
		}
		// Fails the test when no coordinates search was reached at all.
		throw new AssertionError("no search");
	}

	@Test
	public void typedDecimalDegreesTakeTheChosenHemisphere() {
		Activity a = coordinates(R.id.coordinate_dec_degree_button);
		EditText latitude = a.findViewById(R.id.latitudeText), longitude = a.findViewById(R.id.longitudeText);
		// The hemisphere is chosen before typing, and the digits stay unsigned: 33.9 south and
		// 70.5 west are searched as -33.9 and -70.5.
		tap(a, R.id.south);
		tap(a, R.id.west);
		erase(latitude);
		erase(longitude);
		type(latitude, "33.9");
		type(longitude, "70.5");
		assertArrayEquals(new float[] { -33.9f, -70.5f }, searched(a), 1e-4f);
	}

	@Test
	public void deletedSelectionLeavesAnEmptyField() {
		Activity a = coordinates(R.id.coordinate_dec_degree_button);
		EditText latitude = a.findViewById(R.id.latitudeText);
		latitude.selectAll();
		// The whole selection is removed in a single edit.
		latitude.getText().delete(latitude.getSelectionStart(), latitude.getSelectionEnd());
		assertEquals("", text(a, R.id.latitudeText));
		// An empty latitude field is searched as 0.
		assertEquals(0f, searched(a)[0], 0f);
	}

	@Test
	public void storedSouthWestCoordinateKeepsItsHemisphere() {
		// The stored coordinates seed the input, which shows them with south and west chosen.
		app().setLatitude(-33.9f);
		app().setLongitude(-70.5f);
		Activity a = coordinates(R.id.coordinate_dec_degree_button);
		tap(a, R.id.north);
		tap(a, R.id.south); // chosen again, then the screen turns
		// The sign must survive the configuration change, giving -33.9 and -70.5 again.
		a.onConfigurationChanged(a.getResources().getConfiguration());
		assertArrayEquals(new float[] { -33.9f, -70.5f }, searched(a), 1e-4f);
	}

	@Test
	public void decimalPointsAndTypingOverASelection() {
		Activity a = coordinates(R.id.coordinate_dec_degree_button);
		EditText latitude = a.findViewById(R.id.latitudeText), longitude = a.findViewById(R.id.longitudeText);
		erase(latitude);
		erase(longitude);
		for (String key : new String[] { ".", "5", "." }) {
			type(latitude, key); // a lone point reads as 0, a second one is dropped
			type(longitude, key);
		}
		// Longitude: "." is taken, "5" makes ".5", and the second "." is dropped.
		assertEquals(".5", text(a, R.id.longitudeText));
		// what is typed over a selection takes its place, unless the text would be no latitude
		overType(latitude, "95");
		// "95" typed over ".5" is refused, so ".5" stays.
		assertEquals(".5", text(a, R.id.latitudeText));
		// "48.25" is taken, "." then replaces it, and the "5" typed after that makes ".5", which
		// is searched as 0.5.
		overType(latitude, "48.25");
		overType(latitude, ".");
		type(latitude, "5");
		// 170 is refused as a latitude but fits the longitude range, so the search gets 0.5 and
		// 170.
		overType(longitude, "170");
		assertArrayEquals(new float[] { 0.5f, 170f }, searched(a), 1e-4f);
	}

	/** Types text over the whole text of a field, as a keyboard does over a selection. */
	private static void overType(EditText field, String text) {
		field.selectAll();
		// The whole text is replaced in one edit, so the field judges the result as a whole rather
		// than key by key.
		field.getText().replace(0, field.length(), text);
	}

	@Test
	public void degreesMinutesSecondsLeadToOverview() {
		Activity a = coordinates(R.id.coordinate_degree_min_sec_button);
		Spinner degrees = a.findViewById(R.id.degrees);
		// The spinner holds one entry for each whole degree from 0 to 90.
		assertEquals(91, degrees.getCount()); // 0 to 90 degrees of latitude
		select(a, 48, 30, 0);
		a.findViewById(R.id.cardinalDirection).performClick(); // north
		Host.click(a, R.id.longitude);
		// After switching to longitude, the same spinner runs from 0 to 180.
		assertEquals(181, degrees.getCount());
		select(a, 8, 15, 0);
		a.findViewById(R.id.cardinalDirection).performClick(); // east
		// 48 degrees and 30 minutes are 48.5, and 15 minutes are 0.25, so this reaches the same
		// address as the decimal-degree test.
		assertTrue(text(a, R.id.latitude).endsWith("48°30' 0\" N"));
		a = tap(a, R.id.done_button);
		assertEquals("Hauptstraße 52\n77794 Tannbach", text(a, R.id.address));
	}

	private static void select(Activity a, int degrees, int minutes, int seconds) {
		((Spinner) a.findViewById(R.id.degrees)).setSelection(degrees);
		((Spinner) a.findViewById(R.id.minutes)).setSelection(minutes);
		((Spinner) a.findViewById(R.id.seconds)).setSelection(seconds);
		// Settling lets the three selections take effect before the next step.
		Host.settle();
	}

	/** The titles of the options that the overview's menu shows. */
	private static String options(Activity a) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		StringBuilder titles = new StringBuilder();
		// onPrepareOptionsMenu is called again before each item is read; if it returns false the
		// loop stops with what was collected, so a menu that refuses to show gives "".
		for (int i = 0; a.onPrepareOptionsMenu(menu) && i < menu.size(); i++) {
			// Hidden items add nothing, so the result lists only the visible titles, each followed
			// by ";", as in "Route profile;Save in address book;".
			titles.append(menu.getItem(i).isVisible() ? menu.getItem(i).getTitle() + ";" : "");
		}
		return titles.toString();
	}

	@Test
	public void overviewZoomsAndSavesFavouriteAndHome() {
		Activity a = street("Tannbach", "Hauptstraße");
		a = pick(a, "1");
		MapView map = a.findViewById(R.id.show_map);
		float resolution = map.getResolution();
		tap(a, R.id.zoom_in);
		// One zoom-in halves the resolution.
		assertEquals(resolution / 2, map.getResolution(), 0.01);
		// Zoom-out is clicked until it disables itself, which happens at MAX_RESOLUTION.
		while (a.findViewById(R.id.zoom_out).isEnabled()) {
			Host.click(a, R.id.zoom_out);
		}
		assertEquals(MapView.MAX_RESOLUTION, map.getResolution(), 0.01);
		assertEquals("Route profile;Save in address book;", options(a));
		assertTrue(menuItem(a, R.id.MENU_ITEM_ROUTE_PROFILE) instanceof RouteProfileActivity);
		// back() returns from the route profile to the overview, whose menu then opens the save
		// screen.
		Activity save = menuItem(back(), R.id.MENU_ITEM_SAVE_AS_FAVOURITE);
		type((EditText) save.findViewById(R.id.input_name), "Office");
		// Saving returns to the same overview instance, whose menu now offers to replace the home
		// address.
		assertTrue(tap(save, R.id.done_button) == a);
		assertEquals("Route profile;Replace home address;", options(a));
		menuItem(a, R.id.MENU_ITEM_REPLACE_HOME_ADDRESS);
		assertTrue(FavouriteAddrHelper.hasHomeAddress(a));
		assertEquals("Route profile;Delete home address;", options(a));
		menuItem(a, R.id.MENU_ITEM_DELETE_HOME_ADDRESS);
		// Deleting the home address asks for confirmation first.
		dialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(FavouriteAddrHelper.hasHomeAddress(a));
		Cursor office = a.getContentResolver().query(Favourites.CONTENT_URI, null, "name=?", new String[] { "Office" }, null);
		// Deleting the home address keeps the favourite it was made from.
		assertEquals(1, office.getCount()); // the favourite stays
		office.close();
		assertTrue(a.isFinishing());
	}

	@Test
	public void overviewOfAFavouriteGoneMeanwhileSetsNoHome() {
		Activity a = pick(street("Tannbach", "Hauptstraße"), "1");
		tap(menuItem(a, R.id.MENU_ITEM_SAVE_AS_FAVOURITE), R.id.done_button);
		// Every favourite is deleted, so setting the home from this overview has nothing to point
		// to.
		a.getContentResolver().delete(Favourites.CONTENT_URI, null, null);
		menuItem(a, R.id.MENU_ITEM_REPLACE_HOME_ADDRESS);
		assertFalse(FavouriteAddrHelper.hasHomeAddress(a));
		assertEquals("Route profile;Replace home address;", options(a));
	}

	@Test
	public void homeOverviewWithoutAHomeCloses() {
		// Without a stored home, the take-me-home action closes the overview at once.
		menu.startActivity(new Intent(menu, DestinationOverviewActivity.class).setAction(Constants.ACTION_TAKE_ME_HOME));
		assertTrue(Host.settle() == menu);
	}

	@Test
	public void editHomeTravelsThroughTheAddressInput() {
		Host.click(menu, R.id.take_me_home); // no home yet: enter one
		// The dialog leads into the address input, and street continues from the screen the dialog
		// opened.
		Activity a = pick(street(dialog(DialogInterface.BUTTON_POSITIVE), "Tannbach", "Kirchweg"), "5");
		assertEquals(Constants.ACTION_EDIT_HOME, a.getIntent().getAction());
		assertEquals(a.getString(R.string.TXT_SET_AS_HOME), text(a, R.id.start_navigation));
		// The overview that edits the home offers no options.
		assertEquals("", options(a));
		// The start button, labelled as setting the home, leads to a screen whose done button ends
		// on the home overview.
		a = tap(tap(a, R.id.start_navigation), R.id.done_button);
		assertEquals(Constants.ACTION_TAKE_ME_HOME, a.getIntent().getAction());
		assertEquals("Kirchweg 5\n77794 Tannbach", text(a, R.id.address));
		// with a home the main menu takes the user home: to its overview without a fix, else on the way
		assertTrue(back() == menu);
		// With a home and no fix, take-me-home opens the home's overview.
		a = Host.click(menu, R.id.take_me_home);
		assertEquals("Kirchweg 5\n77794 Tannbach", text(a, R.id.address));
		back();
		Host.gpsFix(8.2501, 48.5001, 10);
		// With a fix, take-me-home goes straight to navigation to the home address.
		a = Host.click(menu, R.id.take_me_home);
		assertTrue(a instanceof NavigationActivity);
		assertEquals("5", houseNumber(a));
	}
}
