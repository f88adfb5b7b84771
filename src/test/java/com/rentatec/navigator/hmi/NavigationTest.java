/*
 * Drives route guidance from the destination overview under Robolectric. overview() runs a
 * coordinate search and passes its result's location bytes to a new overview screen; start()
 * launches navigation from it and picks the first of the My Routes buttons. The tests read the
 * NavigationStatus singleton for guidance, advice and target count, and set positions with
 * Host.gpsFix; without a fix, starting shows a dialog whose positive button starts the demo. The
 * menu, list, preference and dialog helpers each act and then settle the app, returning the screen
 * on top.
 */
package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentatec.navigator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.Host;

/** Navigation from the destination overview: route, guidance, demo, interim destinations, route options, menu. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * These three buttons must all be visible and show a distance once My Routes appears.
	 */
	private static final int[] ROUTE_BUTTONS = { R.id.route_button1, R.id.route_button2, R.id.route_button3 };

	private NavigationStatus mStatus;

	@Before
	public void setUp() {
		Host.setUp();
		// The singleton is fetched after Host.setUp so that it reflects the fresh state.
		mStatus = NavigationStatus.getInstance();
	}

	/** The destination overview of a point, as the coordinate input opens it after its search. */
	private static Activity overview(Activity from, float latitude, float longitude) {
		// The overview takes latitude then longitude, whereas Host.gpsFix takes longitude first:
		// 8.258 here pairs with fixes such as gpsFix(8.244, 48.5, 0).
		Host.start(new Intent(from, CoordinatesSearchActivity.class).setAction(Constants.ACTION_SEARCH_COORDS_ON_MAP)
				.putExtra("latitude", latitude).putExtra("longitude", longitude));
		// The coordinate screen is the last one reached; its result intent carries the location as
		// bytes, which are passed to the overview unchanged.
		Intent found = shadowOf(Host.reached.get(Host.reached.size() - 1)).getResultIntent();
		return Host.start(new Intent(from, DestinationOverviewActivity.class)
				.putExtra("location", found.getByteArrayExtra("location")));
	}

	private static Activity menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		return Host.settle();
	}

	private static Activity clickItem(ListView list, int position) {
		// No view is passed, so listeners get only the position and the adapter's id for that row.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		return Host.settle();
	}

	private static Activity clickPreference(Activity activity, String key) {
		ListView list = ((PreferenceActivity) activity).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Identity comparison works because a PreferenceActivity's list adapter holds the
			// Preference objects themselves; a missing key ends the loop and throws an
			// AssertionError.
			if (list.getAdapter().getItem(i) == ((PreferenceActivity) activity).findPreference(key)) {
				return clickItem(list, i);
			}
		}
		throw new AssertionError("no preference " + key);
	}

	private static Activity clickDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// The button constant is a DialogInterface one such as BUTTON_POSITIVE; the dialog must be
		// the latest one shown.
		return Host.settle();
	}

	/** Starts the navigation of the overview and picks the first route of My Routes. */
	private static NavigationActivity start(Activity overview) {
		// Settling first lets the overview finish loading before start_navigation is clicked; the
		// route click itself is not settled, so callers wait on NavigationStatus.
		Host.settle();
		final NavigationActivity navigation = (NavigationActivity) Host.click(overview, R.id.start_navigation);
		assertTrue(Host.idleUntil(() -> navigation.findViewById(R.id.my_routes_buttons).getVisibility() == View.VISIBLE));
		navigation.findViewById(R.id.route_button1).performClick();
		return navigation;
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void demoGuidesTheRouteToItsDestination() {
		Activity overview = overview(Host.toMainMenu(), 48.5f, 8.258f);
		overview.findViewById(R.id.start_navigation).performClick();
		// No GPS fix is set in this test, so the start shows the dialog, and its positive button
		// yields the navigation screen in demo mode.
		final NavigationActivity navigation = (NavigationActivity) clickDialog(DialogInterface.BUTTON_POSITIVE); // no GPS: demo
		assertTrue(Host.idleUntil(() -> navigation.findViewById(R.id.my_routes_buttons).getVisibility() == View.VISIBLE));
		for (int id : ROUTE_BUTTONS) {
			View button = navigation.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertFalse(((TextView) button.findViewById(R.id.info_distance)).getText().toString().isEmpty());
		}
		navigation.findViewById(R.id.route_button2).performClick();
		// Guidance counts as started only once an advice exists and the status reports guiding.
		assertTrue(Host.idleUntil(() -> mStatus.getAdvice() != null && mStatus.isGuiding()));
		TextView street = navigation.findViewById(R.id.bottom_text);
		assertEquals("Hauptstraße", street.getText().toString());
		assertTrue(street.getTextSize() <= 30); // fitted in 15 to 30 pixels, whatever the density
		assertFalse(((TextView) navigation.findViewById(R.id.top_text_one_line_mode)).getText().toString().isEmpty());
		// Each idleUntil may return before the demo ends, so up to four waits are tried, stopping
		// as soon as the screen finishes.
		for (int i = 0; i < 4 && !navigation.isFinishing(); i++) {
			Host.idleUntil(navigation::isFinishing);
		}
		assertTrue(navigation.isFinishing());
		assertFalse(mStatus.isGuiding());
	}

	@Test
	public void interimDestinationIsAddedAndSkipped() {
		Activity menu = Host.toMainMenu();
		Activity hotel = overview(menu, 48.5046f, 8.2562f);
		// Value "4" selects walking; it applies to the following route calculations.
		PreferenceActivity profile = (PreferenceActivity) menu(hotel, R.id.MENU_ITEM_ROUTE_PROFILE);
		((ListPreference) profile.findPreference(profile.getString(R.string.pref_speed_profile))).setValue("4"); // on foot
		profile.onBackPressed();
		// Starting without a fix and declining the dialog leaves this point as a recent
		// destination before the real route is built.
		hotel.findViewById(R.id.start_navigation).performClick(); // a recent destination, no GPS yet
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		hotel.onBackPressed();
		Activity overview = overview(menu, 48.5f, 8.258f);
		Host.gpsFix(8.244, 48.5, 0);
		NavigationActivity navigation = start(overview);
		// With a single target the guidance is already on its final section.
		assertTrue(Host.idleUntil(() -> mStatus.isGuiding() && mStatus.isFinalRouteSection()));

		// The routing menu's preference opens the add screen; row 3 of that list leads to the
		// recents, whose item 1 becomes the interim destination.
		Activity add = clickPreference(menu(navigation, R.id.menu_routing), "add_interim_destination");
		Activity recents = clickItem((ListView) add.findViewById(R.id.add_interim_destination), 3);
		Activity interim = clickItem(((RecentsActivity) recents).getListView(), 1);
		Host.gpsFix(8.244, 48.5, 0);
		// Starting from the interim overview returns to the running navigation screen rather than
		// opening another one.
		assertSame(navigation, Host.click(interim, R.id.start_navigation));
		assertTrue(Host.idleUntil(() -> mStatus.isGuiding() && mStatus.getTargetCount() == 2));
		Host.settle(); // on foot the top bar keeps the air distance through the new route's advices
		// When walking, the top bar's second line shows the status's air distance to the final
		// target.
		assertEquals(mStatus.getAirDistanceToFinalTarget(),
				((TextView) navigation.findViewById(R.id.top_text_line_2)).getText().toString());

		// Skipping goes back to the same screen, and the target count falls from 2 to 1.
		assertSame(navigation, clickPreference(menu(navigation, R.id.menu_routing), "skip_interim_destination"));
		assertTrue(Host.idleUntil(() -> mStatus.isGuiding() && mStatus.getTargetCount() == 1));
	}

	@Test
	public void routingErrorShowsItsMessage() {
		Activity overview = overview(Host.toMainMenu(), 48.5f, 8.258f);
		PreferenceActivity profile = (PreferenceActivity) menu(overview, R.id.MENU_ITEM_ROUTE_PROFILE);
		ListPreference vehicle = (ListPreference) profile.findPreference(profile.getString(R.string.pref_speed_profile));
		vehicle.setValue("4"); // on foot
		profile.onBackPressed();
		// Walking over that distance yields the far-by-foot message in a dialog, and confirming it
		// finishes the navigation screen.
		Host.gpsFix(11.2, 48.6, 0); // 220 km away
		Host.settle();
		Activity navigation = Host.click(overview, R.id.start_navigation);
		assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(navigation.getString(R.string.TXT_ROUTE_FAR_FORBYFOOT),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(navigation.isFinishing());
	}

	@Test
	public void shortRouteIsBlockedNoFurtherThanItsLength() {
		Activity overview = overview(Host.toMainMenu(), 48.5f, 8.258f);
		// Only one block entry is offered, so Host.choose takes entry 0.
		Host.gpsFix(8.2535, 48.5, 0); // nearer than the first step of the block list
		NavigationActivity navigation = start(overview);
		assertTrue(Host.idleUntil(mStatus::isGuiding));
		Activity options = menu(navigation, R.id.menu_routing);
		Host.choose(options, "option_block_road", 0); // the one entry: the length rounded down
		// The extra is in miles; times 5280 gives feet, e.g. 0.1 miles is 528 feet, which must be
		// positive and at most the route length passed to the options screen.
		float feet = shadowOf(options).getResultIntent().getFloatExtra("block", 0) * 5280;
		assertTrue(feet > 0 && feet <= options.getIntent().getIntExtra(RouteActivity.EXTRA_KEY_ROUTE_LENGTH, 0));
	}

	@Test
	public void volumeChangeReachesTheKernel() {
		Activity overview = overview(Host.toMainMenu(), 48.5f, 8.258f);
		Host.gpsFix(8.244, 48.5, 0);
		NavigationActivity navigation = start(overview);
		menu(navigation, R.id.menu_volume);
		SeekBar volume = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.volume_seekbar);
		// setProgress alone does not call onStopTrackingTouch, so the test calls it the way a
		// released finger would; a progress of 30 must reach the kernel's audio system as 0.3,
		// within 0.001.
		volume.setProgress(30);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0.3f, ((NaviApp) navigation.getApplication()).getNaviKernel().getAudioSystem().getVolume(), 0.001f);
	}
}
