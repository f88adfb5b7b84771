/*
 * Tests the main menu and the screens it opens, the product information, the map screens following
 * the GPS, the GPS information screen, the coordinate formatting and the scrolling map with its
 * pinned destination. The map tests feed fixes through Host, drive the looper clock forward, and
 * read the result back from the kernel's view control or by drawing the map and searching it for
 * the position dot. Drags are built from raw touch events, and each one ends with a settle.
 */
package com.rentatec.navigator.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.coordinatesInput.CoordinatesMainActivity;
import com.rentatec.navigator.hmi.widget.MapView;
import com.rentatec.navigator.util.ValueFormatter;
import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_RefreshMode;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import stubs.host.Host;

/** The main menu, product information, the map screens and the GPS information (issue 9). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreensTest extends ScreenTest {

	@Test
	public void mainMenuOpensItsScreens() {
		// The arrays run in parallel: button i must open screens[i].
		int[] buttons = { R.id.enter_address, R.id.search_poi, R.id.show_map, R.id.favorites, R.id.recents,
				R.id.contacts };
		Class<?>[] screens = { RegionInputActivity.class, PoiMenuActivity.class, ShowMapActivity.class,
				FavouritesActivity.class, RecentsActivity.class, ContactsActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(screens[i], Host.click(menu, buttons[i]).getClass());
			// A screen may open others, so back() is repeated until the menu is on top again.
			while (Host.top() != menu) {
				back();
			}
		}
		int[] items = { R.id.menu_productinfo, R.id.menu_route_profile, R.id.menu_coordinates, R.id.menu_settings };
		screens = new Class<?>[] { ProductInfoActivity.class, RouteProfileActivity.class,
				CoordinatesMainActivity.class, NavigationSettingsPreferenceActivity.class };
		for (int i = 0; i < items.length; i++) {
			assertEquals(screens[i], menuItem(menu, items[i]).getClass());
			back();
		}
		// without a home the take-me-home button offers to enter one
		Host.click(menu, R.id.take_me_home);
		dialog(DialogInterface.BUTTON_POSITIVE);
		// The screen before the last one reached carries the edit-home action.
		assertEquals(Constants.ACTION_EDIT_HOME, Host.reached.get(Host.reached.size() - 2).getIntent().getAction());
		back();
		// quitting stops the GPS and ends the process
		menuItem(menu, R.id.menu_quit_app);
		// Quitting kills the process and leaves no location listener registered.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(shadowOf(menu.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void productInformationOfAppAndKernel() {
		String info = text(menuItem(menu, R.id.menu_productinfo), R.id.product_info_text);
		// The whole text is passed as the failure message, so a mismatch shows it in full.
		assertTrue(info, info.startsWith("Navigator 1.0\n"));
		assertTrue(info, info.contains("NaviKernel version: 1.0\n"));
		assertTrue(info, info.contains("Navigator stand-in 1.0\n2026.1\n"));
	}

	/** Where the map shows the position (its green dot), or null. */
	private static int[] position(View map) {
		// The view is drawn into a bitmap so its pixels can be read.
		Bitmap image = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(image));
		// The scan goes column by column, so the first match is the leftmost pixel of the dot's
		// colour, topmost within that column.
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (image.getPixel(x, y) == 0xFF20B040) {
					return new int[] { x, y };
				}
			}
		}
		// null means the dot is not drawn anywhere in the view.
		return null;
	}

	@Test
	public void showMapFollowsTheGps() {
		Activity a = Host.click(menu, R.id.show_map);
		View map = a.findViewById(R.id.map_view);
		assertTrue(shown(a, R.id.no_gps_bar));
		// No dot is drawn before the first fix.
		assertEquals(null, position(map));
		Host.gpsFix(8.2501, 48.5001, 10);
		assertTrue(shown(a, R.id.has_gps_bar));
		assertFalse(shown(a, R.id.no_gps_bar));
		assertEquals("22 mph", text(a, R.id.speed_text));
		assertEquals("Kirchweg", text(a, R.id.destination_text));
		// The dot lies within 8 pixels of the horizontal centre.
		assertEquals(map.getWidth() / 2, position(map)[0], 8); // the map follows the position
		// without positions the GPS reports no fix
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Host.settle();
		assertTrue(shown(a, R.id.no_gps_bar));
	}

	@Test
	public void gpsInformationSavesThePosition() {
		Activity a = menuItem(Host.click(menu, R.id.show_map), R.id.menu_gps);
		assertFalse(a.findViewById(R.id.save_position).isEnabled());
		Host.gpsFix(8.2501, 48.5001, 10);
		shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1)); // it shows the last fix each second
		assertEquals("8°15'00.36\" E", text(a, R.id.gps_longitude));
		assertEquals("48°30'00.36\" N", text(a, R.id.gps_latitude));
		assertEquals("22 mph", text(a, R.id.gps_speed));
		a.findViewById(R.id.save_position).performClick(); // twice before the search ends
		a = tap(a, R.id.save_position);
		assertTrue(a instanceof SaveDestinationActivity);
		// Two clicks still reach only one save screen.
		assertEquals(1, Host.reached.stream().filter(s -> s instanceof SaveDestinationActivity).count());
		assertEquals("Kirchweg 19\n77794 Tannbach", text(a, R.id.address_info));
	}

	@Test
	public void coordinatesRoundOnceAndCarry() {
		ValueFormatter formatter = ValueFormatter.getInstance(menu.getApplicationContext());
		// 0.8 degrees is 48 minutes, shown with two decimals on the seconds.
		assertEquals("47°48'00.00\" N", formatter.formatLatitude(47.8f, true));
		// 0.99999 degrees gives 59.9994 minutes, which is 59.96 seconds; rounding once gives 60
		// seconds, which carries into 60 minutes and then into 48 degrees.
		assertEquals("48°0' 0\" S", formatter.formatLatitude(-47.99999f, false));
	}

	/** A finger on the view from (x0, y0) to (x1, y1). */
	private static void drag(View view, int x0, int y0, int x1, int y1) {
		// All four events share one time; a move at the start point comes before the move to the
		// end point.
		long t = SystemClock.uptimeMillis();
		int[][] events = { { MotionEvent.ACTION_DOWN, x0, y0 }, { MotionEvent.ACTION_MOVE, x0, y0 },
				{ MotionEvent.ACTION_MOVE, x1, y1 }, { MotionEvent.ACTION_UP, x1, y1 } };
		for (int[] e : events) {
			// The arguments are down time, event time, action, x, y and meta state.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], e[2], 0));
		}
		// Settling lets the drag's effects run before the caller checks them.
		Host.settle();
	}

	@Test
	public void scrollingMapShowsRoutePositionAndPinnedDestination() {
		Host.gpsFix(8.2501, 48.5001, 10);
		tap(pick(street("Weidenfeld", "Marktplatz"), "3"), R.id.start_navigation);
		Host.gpsFix(8.2501, 48.5001, 10); // the GPS reports each second
		Activity navigation = Host.top();
		assertTrue(Host.idleUntil(() -> shown(navigation, R.id.route_button1)));
		Host.screenshot(navigation, "route-choice");
		tap(navigation, R.id.route_button1);
		// A drag that does not move works as a tap on the navigation map and opens the scrolling
		// map.
		drag(navigation.findViewById(R.id.navigation_map), 100, 100, 100, 100);
		Activity a = Host.top();
		assertTrue(a instanceof ScrollingMapActivity);
		MapView map = a.findViewById(R.id.scroll_map);
		NK_IViewControl view = app().getNaviKernel().getDrawingEngine().getViewControl();
		tap(a, R.id.route_scrolling); // the whole route, from Tannbach to Weidenfeld
		Host.screenshot(a, "scrolling-map");
		// The whole-route view is centred midway between the two longitudes, at about 9.725.
		assertEquals((8.2501 + 11.1998) / 2, view.getPosition().getLongitude(), 0.01);
		assertFalse(a.findViewById(R.id.button_set_destination).isEnabled()); // no pin so far out
		float resolution = map.getResolution();
		tap(a, R.id.scroll_zoom_in);
		assertEquals(resolution / 2, map.getResolution(), 0.01);
		tap(a, R.id.show_position);
		// Show-position centres the view on the fix.
		assertEquals(8.2501, view.getPosition().getLongitude(), 1e-4);
		NK_Coordinates centre = view.getPosition();
		drag(map, 100, 100, 150, 120);
		// After a drag of 50 and 20 pixels, the screen point offset by that much from the centre
		// holds the old centre, so the map follows the finger.
		NK_Coordinates moved = view.getPosition(new NK_ScreenCoordinates(map.getWidth() / 2 + 50, map.getHeight() / 2 + 20));
		assertEquals(centre.getLongitude(), moved.getLongitude(), 1e-5);
		assertEquals(centre.getLatitude(), moved.getLatitude(), 1e-5);
		centre = view.getPosition();
		drag(map, 100, 100, 105, 105); // a tap's jitter is no pan: the map stays and refreshes
		assertEquals(centre.getLongitude(), view.getPosition().getLongitude(), 1e-6);
		// The small drag leaves the view in place but sets smooth refresh.
		assertEquals(NK_RefreshMode.REFRESH_SMOOTH, app().getNaviKernel().getDrawingEngine().getAutoMapOptions().getRefreshMode());
		// the pin at the centre, the address there (and more places near it) in its bubble
		tap(a, R.id.button_set_destination);
		// The pin's bubble is the latest popup window, which holds the address and a
		// more-destinations control.
		View bubble = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Hauptstraße 41", ((TextView) bubble.findViewById(R.id.destination_general_text)).getText());
		assertTrue(bubble.findViewById(R.id.more_destinations).getVisibility() == View.VISIBLE);
		// A drag that does not move taps the bubble, which opens a list of nearby places; row 0 is
		// opened on the map.
		drag(bubble, 5, 5, 5, 5);
		a = click(((ListActivity) Host.top()).getListView(), 0);
		assertEquals(Constants.ACTION_VIEW_DST_ON_MAP, a.getIntent().getAction());
		tap(a, R.id.start_navigation);
		Host.gpsFix(8.2501, 48.5001, 10);
		a = Host.top();
		assertTrue(a instanceof NavigationActivity);
		// The house number from the pinned address reaches the navigation screen.
		assertEquals("41", app().deserializeLocation(a.getIntent().getByteArrayExtra("location"))
				.getAttributeName(NK_AttributeName.NAME_HOUSE_NUMBER));
	}
}
