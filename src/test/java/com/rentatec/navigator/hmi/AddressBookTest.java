/*
 * Robolectric tests that drive the app's screens through the Host and Rows helpers to check
 * favourites, the single home address, recent destinations and phone contacts as destinations.
 * They also check the home trigger of the favourites table after an upgrade and that the main menu
 * and lists sit above the tab bar. Each test walks screens by clicking views, list rows and
 * context items from the main menu reached by Host.toMainMenu, and the private helpers return to
 * the main menu so calls can be chained. Row counts are read straight from the favourites table
 * through the content resolver.
 */
package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Contacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.provider.NaviDatabaseHelper;
import com.rentatec.navigator.provider.NaviTablesInfo;
import com.rentatec.navigator.util.FavouriteAddrHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Host;

/** Favourites, home, recents and contacts as destinations (issue 12). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressBookTest {

	/**
	 * Runs before each test, so every test starts from Host.setUp with a position fix, near which
	 * the POIs of the direct accesses are found.
	 */
	@Before
	public void setUp() {
		Host.setUp();
		Host.gpsFix(8.2510, 48.5010, 0);
	}

	/** The overview of a POI near the position, found through a direct access of the POI menu. */
	private static Activity overview(Activity menu, int directAccess, String poi) {
		// Clicks the POI search, then the given direct access, then the row showing poi; the
		// activity returned is the one the last click leads to.
		return Rows.click(Host.click(Host.click(menu, R.id.search_poi), directAccess), poi);
	}

	/** Saves the POI as a favourite named name from its overview; back to the main menu. */
	private static Activity saveFavourite(Activity menu, int directAccess, String poi, String name) {
		// The save screen comes from the overview's options menu, and Host.settle gives the screen
		// it opened so its name field can be filled.
		shadowOf(overview(menu, directAccess, poi)).clickMenuItem(R.id.MENU_ITEM_SAVE_AS_FAVOURITE);
		Activity save = Host.settle();
		((EditText) save.findViewById(R.id.input_name)).setText(name);
		Host.click(save, R.id.done_button);
		// The three back steps walk up from the overview past the result list and the POI menu,
		// and the last one yields the main menu for chaining.
		Rows.back();
		Rows.back();
		return Rows.back();
	}

	private static Activity rename(Activity favourites, String name, String newName) {
		// The edit screen must open filled with the current name before the new one replaces it.
		Activity edit = Rows.contextItem(favourites, name, R.id.menu_edit);
		assertEquals(name, ((EditText) edit.findViewById(R.id.input_name)).getText().toString());
		((EditText) edit.findViewById(R.id.input_name)).setText(newName);
		return Host.click(edit, R.id.done_button);
	}

	private static boolean isHome(Activity favourites, String name) {
		// Home is judged only by the visibility of the row's home mark.
		return Rows.row(favourites, name).findViewById(R.id.home_mark).getVisibility() == View.VISIBLE;
	}

	private static String address(Activity overview) {
		// Fails at once if the click led anywhere but a destination overview, before its address
		// view is read.
		assertTrue(overview instanceof DestinationOverviewActivity);
		return Rows.text(overview.findViewById(R.id.address));
	}

	private static int count(Uri table) {
		// No projection or filter, so the count covers every row of the table.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void favouriteSavedRenamedSetAsHomeAndDeleted() {
		// Two favourites are saved; the filter text then narrows the list so that the second
		// disappears while the first still has a row.
		Activity menu = saveFavourite(Host.toMainMenu(), R.id.direct_access_1, "Tankstelle Tannbach", "Fuel");
		menu = saveFavourite(menu, R.id.direct_access_2, "Parkplatz Rathaus", "Car park");
		Activity favourites = Host.click(menu, R.id.favorites);
		((EditText) favourites.findViewById(R.id.input)).setText("fu");
		assertTrue(Host.idleUntil(() -> !Rows.text(favourites).contains("Car park")));
		Rows.row(favourites, "Fuel");
		((EditText) favourites.findViewById(R.id.input)).setText("");
		rename(favourites, "Fuel", "Petrol");
		Rows.contextItem(favourites, "Petrol", R.id.menu_save_as_home);
		assertTrue(Host.idleUntil(() -> isHome(favourites, "Petrol")));
		// one home at a time
		Rows.contextItem(favourites, "Car park", R.id.menu_save_as_home);
		// Making the second favourite home must clear the mark on the first; idleUntil is asserted
		// because the list updates only after the change is stored.
		assertTrue(Host.idleUntil(() -> isHome(favourites, "Car park") && !isHome(favourites, "Petrol")));

		// Take me home opens the home favourite's overview, whose address begins with the POI's
		// name rather than the favourite's name.
		Activity home = Host.click(Rows.back(), R.id.take_me_home);
		assertEquals("Home address|", Rows.text(home.findViewById(R.id.top_bar)));
		assertTrue(address(home).startsWith("Parkplatz Rathaus\n"));

		Activity list = Host.click(Rows.back(), R.id.favorites);
		Rows.contextItem(list, "Car park", R.id.menu_delete_home); // the address stays
		assertTrue(Host.idleUntil(() -> !isHome(list, "Car park")));
		((EditText) list.findViewById(R.id.input)).setText("pe");
		// The delete happens while the filter still holds text.
		Rows.contextItem(list, "Petrol", R.id.menu_delete);
		assertEquals(View.VISIBLE, list.findViewById(R.id.input).getVisibility()); // to clear the filter
		((EditText) list.findViewById(R.id.input)).setText("");
		Rows.row(list, "Car park");
		// One row is left: removing the home mark kept the other favourite, and deleting the
		// renamed one removed its row.
		assertEquals(1, count(NaviTablesInfo.Favourites.CONTENT_URI));
	}

	/** Saving all fields of a favourite keeps another's home, also in the database of an updated app. */
	@Test
	public void savingAFavouriteKeepsTheHomeAlsoAfterAnUpdate() {
		// Writes straight to the database through the helper, past the provider: a home row, and a
		// second row that is then renamed by an update of all its columns, home included.
		NaviDatabaseHelper helper = NaviDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", "Home");
		values.put("home", 1);
		db.insert("favourites", null, values);
		values.put("name", "Work");
		values.put("home", 0);
		String[] work = { String.valueOf(db.insert("favourites", null, values)) };
		values.put("name", "Office");
		// The SET list names home, so an AFTER UPDATE OF home trigger fires here even though the
		// value stays 0; the first row must keep its home.
		db.update("favourites", values, "_id = ?", work);
		String homes = "SELECT group_concat(name) FROM favourites WHERE home = 1";
		assertEquals("Home", DatabaseUtils.stringForQuery(db, homes, null));

		// the database as version 9 left it, with its trigger; the updated app opens it
		db.execSQL("DROP TRIGGER update_favourites_on_save_home_address");
		// This trigger clears home on every other row after any update naming home, so the second
		// update would clear the first row's home if opening the database kept it.
		db.execSQL("CREATE TRIGGER update_favourites_on_save_home_address AFTER UPDATE OF home ON favourites "
				+ "BEGIN UPDATE favourites SET home = 0 WHERE favourites._id != new._id; END;");
		// Lowering the stored version and reopening through the same helper makes the open run the
		// helper's upgrade on this file before the second update.
		db.setVersion(9);
		helper.close();
		db = helper.getWritableDatabase();
		db.update("favourites", values, "_id = ?", work);
		assertEquals("Home", DatabaseUtils.stringForQuery(db, homes, null));
	}

	@Test
	public void navigationFromAFavouriteClosesTheList() {
		Activity favourites = Host.click(saveFavourite(Host.toMainMenu(), R.id.direct_access_1, "Tankstelle Tannbach",
				"Fuel"), R.id.favorites);
		Activity overview = Rows.click(favourites, "Fuel");
		assertTrue(address(overview).startsWith("Fuel\n"));
		Host.click(overview, R.id.start_navigation);
		// no fix: the demo
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Host.settle() instanceof NavigationActivity);
		// The favourites list started the overview and must be finishing once navigation runs, so
		// back does not return to it.
		assertTrue(favourites.isFinishing());
	}

	@Test
	public void emptyNameTakesTheAddressAndKeepsTheName() {
		Activity favourites = Host.click(saveFavourite(Host.toMainMenu(), R.id.direct_access_1, "Tankstelle Tannbach",
				""), R.id.favorites);
		// An empty new name leaves the old name, which is the POI's own name since the favourite
		// was saved with an empty one.
		rename(favourites, "Tankstelle Tannbach", "");
		Rows.row(favourites, "Tankstelle Tannbach");
		// Delete all asks for confirmation; after its positive button and settling, the table must
		// be empty.
		Rows.contextItem(favourites, "Tankstelle Tannbach", R.id.menu_delete_all);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals(0, count(NaviTablesInfo.Favourites.CONTENT_URI));
	}

	/** Starts navigation on the POI's overview; without a fix it is called off; back to the main menu. */
	private static Activity startNavigation(Activity menu, int directAccess, String poi) {
		Host.click(overview(menu, directAccess, poi), R.id.start_navigation);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Rows.back();
		Rows.back();
		return Rows.back();
	}

	@Test
	public void navigationStartRecordsARecentThatIsReused() {
		Activity menu = startNavigation(Host.toMainMenu(), R.id.direct_access_1, "Tankstelle Tannbach");
		menu = startNavigation(menu, R.id.direct_access_2, "Parkplatz Rathaus");
		Activity recents = Host.click(menu, R.id.recents);
		Rows.row(recents, "Tankstelle Tannbach");
		// The later navigation is listed first: the second POI's text comes before the first's.
		assertTrue(Rows.text(recents).indexOf("Parkplatz") < Rows.text(recents).indexOf("Tankstelle"));
		// The context items of recents are addressed by plain numbers; 1 opens a save screen whose
		// done button stores one favourite.
		Host.click(Rows.contextItem(recents, "Tankstelle Tannbach", 1 /* add to the address book */), R.id.done_button);
		assertEquals(1, count(NaviTablesInfo.Favourites.CONTENT_URI));
		Rows.contextItem(recents, "Parkplatz Rathaus", 2 /* delete */);
		assertTrue(Host.idleUntil(() -> !Rows.text(recents).contains("Parkplatz")));
		// Clicking a recent opens its overview, whose address begins with the POI's name.
		assertTrue(address(Rows.click(recents, "Tankstelle Tannbach")).startsWith("Tankstelle Tannbach\n"));
	}

	/** A contact on the phone with a mobile number and a home address. */
	private static void contact(String name, String address) {
		// Uses the old Contacts provider: a person row first, then a mobile number and a home
		// postal address inserted under that person's URI.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Contacts.People.NAME, name);
		Uri person = resolver.insert(Contacts.People.CONTENT_URI, values);
		values = new ContentValues();
		values.put(Contacts.Phones.NUMBER, "07800 4711");
		values.put(Contacts.Phones.TYPE, Contacts.Phones.TYPE_MOBILE);
		resolver.insert(Uri.withAppendedPath(person, Contacts.People.Phones.CONTENT_DIRECTORY), values);
		values = new ContentValues();
		values.put(Contacts.ContactMethods.KIND, Contacts.KIND_POSTAL);
		values.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_HOME);
		values.put(Contacts.ContactMethods.DATA, address);
		resolver.insert(Uri.withAppendedPath(person, Contacts.People.ContactMethods.CONTENT_DIRECTORY), values);
	}

	@Test
	public void contactAddressToOverview() {
		contact("Anna Berger", "Hauptstraße 88\n77794 Tannbach");
		contact("Ben Kranz", "Lindenallee 5\n86551 Weidenfeld");
		Activity contacts = Host.click(Host.toMainMenu(), R.id.contacts);
		((EditText) contacts.findViewById(R.id.input)).setText("Ann");
		// The filter must leave exactly one entry in the list view.
		assertTrue(Host.idleUntil(() -> ((ListActivity) contacts).getListView().getCount() == 1));
		// the screen manages the list's cursor alone, which a restart requeries: no closed one
		for (Cursor cursor : shadowOf(contacts).getManagedCursors()) {
			assertFalse(cursor.isClosed());
		}
		assertTrue(Rows.text(Rows.row(contacts, "Anna Berger")).contains("07800 4711"));
		// The address row shows the stored address with its line break turned into a space.
		Rows.click(Rows.click(contacts, "Anna Berger"), "Hauptstraße 88 77794 Tannbach");
		// the address and the petrol station there
		Activity found = Rows.await(FreeAddressActivity.class);
		// The search screen's street row leads to an overview whose address keeps the line break.
		assertEquals("Hauptstraße 88\n77794 Tannbach|", address(Rows.click(found, "Hauptstraße 88")));
	}

	@Test
	public void contactAddressIsSoughtPastAHomeOnNoMap() {
		contact("Anna Berger", "Hauptstraße 88\n77794 Tannbach");
		Activity menu = Host.toMainMenu();
		shadowOf(menu).clickMenuItem(R.id.menu_coordinates);
		Activity input = Host.click(Host.settle(), R.id.coordinate_dec_degree_button);
		((EditText) input.findViewById(R.id.latitudeText)).setText("10");
		((EditText) input.findViewById(R.id.longitudeText)).setText("10");
		// Coordinates typed in decimal degrees lead straight to an overview, which is saved as a
		// favourite and then made the home address from its menu.
		Activity overview = Host.click(input, R.id.done_button);
		shadowOf(overview).clickMenuItem(R.id.MENU_ITEM_SAVE_AS_FAVOURITE);
		Activity save = Host.settle();
		((EditText) save.findViewById(R.id.input_name)).setText("Far");
		Host.click(save, R.id.done_button);
		shadowOf(overview).clickMenuItem(R.id.MENU_ITEM_REPLACE_HOME_ADDRESS);
		// Confirms that the replace item stored a home before the contact's address is looked up.
		assertTrue(FavouriteAddrHelper.hasHomeAddress(overview));
		Rows.click(Rows.click(Host.click(menu, R.id.contacts), "Anna Berger"), "Hauptstraße 88 77794 Tannbach");
		Rows.await(FreeAddressActivity.class);
	}

	@Test
	public void contactAddressOnNoMapIsNotFound() {
		contact("Ben Kranz", "Lindenallee 5\n9999 Nirgendwo");
		Activity contacts = Host.click(Host.toMainMenu(), R.id.contacts);
		Rows.click(Rows.click(contacts, "Ben Kranz"), "Lindenallee 5 9999 Nirgendwo");
		// Host.top gives the contact screen whose getString supplies the expected message.
		Activity contact = Host.top();
		// An address the search cannot resolve must end on a showing alert carrying the app's
		// no-contacts text.
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(contact.getString(R.string.TXT_NO_OUTLOOK_CONTACTS),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	/** Whether view shows with a height on the display, above the tab bar of its screen. */
	private static boolean aboveTabBar(View view, View tabBar) {
		// Compares positions in the window: the view's bottom, its top plus its height, must not
		// pass the bar's top, and a zero height fails so a collapsed view does not count as shown.
		int[] at = new int[2], bar = new int[2];
		view.getLocationInWindow(at);
		tabBar.getLocationInWindow(bar);
		return view.getHeight() > 0 && at[1] + view.getHeight() <= bar[1];
	}

	@Test
	public void tabBarLeavesTheScreenToMenuAndList() {
		Activity menu = Host.toMainMenu();
		// The class runs in native graphics mode, so layouts get real sizes for the positions and
		// screenshots.
		Host.screenshot(menu, "main-menu");
		// Each of these main menu buttons must fit fully above the status bar view.
		for (int id : new int[] { R.id.enter_address, R.id.search_poi, R.id.take_me_home, R.id.show_map }) {
			assertTrue(aboveTabBar(menu.findViewById(id), menu.findViewById(R.id.status_bar)));
		}
		Activity favourites = Host.click(saveFavourite(menu, R.id.direct_access_1, "Tankstelle Tannbach", "Fuel"),
				R.id.favorites);
		ListView list = ((ListActivity) favourites).getListView();
		// Waits until the list has laid out at least one row before the first row is measured.
		assertTrue(Host.idleUntil(() -> list.getChildCount() > 0));
		assertTrue(aboveTabBar(list.getChildAt(0), favourites.findViewById(R.id.status_bar)));
		Host.screenshot(favourites, "favourites");
	}
}
