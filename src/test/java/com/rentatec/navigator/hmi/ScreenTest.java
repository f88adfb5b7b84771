package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.nk.iface.NK_ISearchResultItem;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Host;

/** Screens behind the gate: each test starts at the main menu, the kernel loaded, the GPS silent. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	protected Activity menu;

	@Before
	public void toMainMenu() {
		// Host state is reset before the main menu is reached.
		Host.setUp();
		menu = Host.toMainMenu();
	}

	NaviApp app() {
		return (NaviApp) menu.getApplication();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types text at the end of the field, as a keyboard does. */
	static void type(EditText field, String text) {
		// Caret at the end, then an insert, so the field's text watchers run as for typing.
		field.setSelection(field.length());
		field.getText().insert(field.length(), text);
	}

	/** Types into the input of an address screen; it searches as the user types. */
	static void search(Activity a, String text) {
		type((EditText) a.findViewById(R.id.input), text);
	}

	/** Picks the list row of the search item named name once it is listed. */
	static Activity pick(Activity a, String name) {
		ListView list = ((ListActivity) a).getListView();
		// Search results come asynchronously, so wait until the item is listed.
		assertTrue("no " + name + " in " + a, Host.idleUntil(() -> row(list, name) >= 0));
		return click(list, row(list, name));
	}

	static Activity click(ListView list, int row) {
		// The row index also serves as the item id.
		list.performItemClick(null, row, row);
		return Host.settle();
	}

	private static int row(ListView list, String name) {
		// Only kernel search items count, matched by exact name; -1 if none matches.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof NK_ISearchResultItem && name.equals(((NK_ISearchResultItem) item).getName())) {
				return i;
			}
		}
		return -1;
	}

	/** From the city input (or the region input before it) to the numbers of a street in Germany. */
	static Activity street(Activity a, String city, String street) {
		if (a instanceof RegionInputActivity) {
			a = pick(a, "Germany");
		}
		// The first four letters start the search, so city and street names need at least four
		// characters.
		search(a, city.substring(0, 4));
		a = pick(a, city);
		search(a, street.substring(0, 4));
		return pick(a, street);
	}

	Activity street(String city, String street) {
		return street(Host.click(menu, R.id.enter_address), city, street);
	}

	/** Clicks a view that the user can click (an enabled one). */
	static Activity tap(Activity a, int id) {
		// A disabled view takes no touch from the user, so one must not be clicked.
		assertTrue(a.findViewById(id).isEnabled());
		return Host.click(a, id);
	}

	static Activity menuItem(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		return Host.settle();
	}

	/** Clicks a button of the latest dialog. */
	static Activity dialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		return Host.settle();
	}

	/** Leaves the top screen (the back key of the ones that keep the app running). */
	static Activity back() {
		// finish rather than onBackPressed, unlike Rows.back.
		Host.top().finish();
		return Host.settle();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
