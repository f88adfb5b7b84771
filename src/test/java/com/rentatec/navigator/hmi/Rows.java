package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import stubs.host.Host;

/** The tests' hand on list screens: rows found by their text, clicked or long-pressed. */
final class Rows {

	private Rows() {
	}

	/** The texts of the shown views under v, each followed by '|'. */
	static String text(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			// A shown TextView "Hotels" gives "Hotels|".
			b.append(((TextView) v).getText()).append('|');
		}
		if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	static String text(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	/** The row of the list on a that shows text, once the list shows it. */
	static View row(Activity a, String text) {
		ListView list = ((ListActivity) a).getListView();
		assertTrue("no row " + text + " on " + a, Host.idleUntil(() -> find(list, text) != null));
		// Found again after the wait, since the wait's result is not kept.
		return find(list, text);
	}

	private static View find(ListView list, String text) {
		// Laying out at 480 x 4000 px makes the list create its row views. Rows below 4000 px are
		// never children, so they are not found.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Clicks the row that shows text and runs the app until it settles. */
	static Activity click(Activity a, String text) {
		ListView list = ((ListActivity) a).getListView();
		View row = row(a, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return Host.settle();
	}

	/** Long-presses the row that shows text and picks itemId from its context menu. */
	static Activity contextItem(Activity a, String text, int itemId) {
		((ListActivity) a).getListView().showContextMenuForChild(row(a, text));
		// The context menu shows as an alert list whose items are the MenuItems.
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
				shadowOf(items).performItemClick(i);
				return Host.settle();
			}
		}
		// fail throws, so the null is never returned.
		fail("no menu item " + itemId);
		return null;
	}

	/** The top screen once it is a cls, which comes after a search of the kernel. */
	static Activity await(Class<? extends Activity> cls) {
		// Settles on every poll, so the app runs while waiting for the search.
		assertTrue("no " + cls, Host.idleUntil(() -> cls.isInstance(Host.settle())));
		return Host.top();
	}

	/** The back key on the top screen. */
	static Activity back() {
		Host.top().onBackPressed();
		return Host.settle();
	}
}
