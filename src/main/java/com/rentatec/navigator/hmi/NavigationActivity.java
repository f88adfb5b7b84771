/*
 * Runs one navigation session on the navigation kernel. onCreate wires the views, the shared
 * NavigationStatus and the kernel listeners, then startNavigation builds the target list. It
 * calculates a route at once, or in demo mode only after a start point has been found. Each
 * finished calculation reaches onCalculationFinished, which either starts guidance or, for My
 * Routes, chains up to three calculations with different route types for showMyRoutes and
 * selectRoute. Kernel callbacks are moved to the UI thread, where they update NavigationStatus,
 * the target list and the warnings. onStop saves the target list and stopNavigation deletes it, so
 * a later instance can continue the same trip.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.adapter.BaseGeoAdapter;
import com.rentatec.navigator.hmi.widget.MapView;
import com.rentatec.navigator.hmi.widget.NkImageView;
import com.rentatec.navigator.provider.NaviTablesInfo;
import com.rentatec.navigator.util.AddressSearchUtil;
import com.rentatec.navigator.util.CommonMapMenuHelper;
import com.rentatec.navigator.util.CoordinateUtils;
import com.rentatec.navigator.util.DistanceHelper;
import com.rentatec.navigator.util.ErrorResMaps;
import com.rentatec.navigator.util.ImageUtils;
import com.rentatec.navigator.util.LocationFoundListener;
import com.rentatec.navigator.util.Logger;
import com.rentatec.navigator.util.NkMapViewControl;
import com.rentatec.navigator.util.ParcelableResult;
import com.rentatec.navigator.util.RouteProfileHelper;
import com.rentatec.navigator.util.TargetInputStream;
import com.rentatec.navigator.util.ValueFormatter;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Corridor;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IAdviceContext;
import com.rentatec.nk.iface.NK_IBackgroundTask;
import com.rentatec.nk.iface.NK_IBlocking;
import com.rentatec.nk.iface.NK_IBoundingBox;
import com.rentatec.nk.iface.NK_ICollisionStatus;
import com.rentatec.nk.iface.NK_ICurveInfo;
import com.rentatec.nk.iface.NK_IGuidanceListener;
import com.rentatec.nk.iface.NK_IGuidanceResult;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IPositionListener;
import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_IRouteCalculator;
import com.rentatec.nk.iface.NK_IRouteGuidance;
import com.rentatec.nk.iface.NK_IRoutingListener;
import com.rentatec.nk.iface.NK_IRoutingProgress;
import com.rentatec.nk.iface.NK_IRoutingResult;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_ISpeedCamera;
import com.rentatec.nk.iface.NK_ISpeedLimit;
import com.rentatec.nk.iface.NK_IStreetSegment;
import com.rentatec.nk.iface.NK_ITargetList;
import com.rentatec.nk.iface.NK_ImageType;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_RoadSide;
import com.rentatec.nk.iface.NK_RoadType;
import com.rentatec.nk.iface.NK_RouteType;
import com.rentatec.nk.iface.NK_RoutingResultCode;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_TerminationReason;
import com.rentatec.nk.iface.NK_Time;
import com.rentatec.nk.iface.NK_VehicleType;

/**
 * The navigation screen. It calculates the route to the target of the "location" extra with the
 * chosen route profile, lets the user pick one of three routes when "My Routes" is on, runs the
 * guidance and feeds NavigationStatus and the guidance views. With "is_demo" the drive is
 * simulated from a start point near the target. ADD_INTERIM inserts the location before the final
 * target of the running route, or of the target list the previous screen instance saved. The
 * screen runs once (singleTask): a later start, such as that of an interim destination, comes to
 * onNewIntent.
 */
public class NavigationActivity extends Activity
{
	/**
	 * The columns of the user profile table.
	 */
	public static final String[] USER_PROFILE_PROJECTION = {
		NaviTablesInfo.UserProfiles.NAME, NaviTablesInfo.UserProfiles.CONTENT
	};

	/**
	 * This is the request code of showRouteOptions. onActivityResult ignores every other code.
	 */
	private static final int REQ_CODE_ROUTE_OPTIONS = 1;

	/**
	 * Sets how many My Routes calculations run and how many buttons are shown. ROUTE_BUTTON_IDS
	 * and both button image arrays hold exactly this many entries.
	 */
	private static final int NUM_MY_ROUTES = 3;

	/**
	 * The route types offered by "My Routes" besides the one of the route profile.
	 */
	private static final NK_RouteType[] MY_ROUTES_TYPES = {
		NK_RouteType.ROUTE_FAST, NK_RouteType.ROUTE_OPTIMUM, NK_RouteType.ROUTE_SHORT
	};

	private static final int[] ROUTE_BUTTON_IDS = { R.id.route_button1, R.id.route_button2, R.id.route_button3 };
	private static final int[] ROUTE_BUTTON_IMAGES = { R.drawable.img_my_route1, R.drawable.img_my_route2, R.drawable.img_my_route3 };
	/**
	 * The suggested route's button uses the entry at its index here instead of the one in
	 * ROUTE_BUTTON_IMAGES.
	 */
	private static final int[] ROUTE_BUTTON_SUGGESTED_IMAGES = {
		R.drawable.img_my_route_suggested1, R.drawable.img_my_route_suggested2, R.drawable.img_my_route_suggested3
	};

	/**
	 * IMAGE_VIEW_IDS and IMAGE_TYPES are parallel: initViews binds view i to kernel image type i,
	 * and mImageViews is sized from IMAGE_VIEW_IDS.
	 */
	private static final int[] IMAGE_VIEW_IDS = {
		R.id.signpost_view, R.id.field_laneinfo, R.id.schematic_1, R.id.schematic_2, R.id.reality_view
	};
	private static final NK_ImageType[] IMAGE_TYPES = {
		NK_ImageType.IMAGE_SIGN_POST, NK_ImageType.IMAGE_LANE_INFO,
		NK_ImageType.IMAGE_PRIMARY_SCHEMATIC, NK_ImageType.IMAGE_SECONDARY_SCHEMATIC, NK_ImageType.IMAGE_REALITY
	};

	/**
	 * How long the speed camera and curve warnings stay on screen, in milliseconds.
	 */
	private static final int WARNING_DISPLAY_TIME = 5000;

	/**
	 * Converts the meters from CoordinateUtils.computeDistance when the kernel does not measure in
	 * meters; for example, 100 m becomes about 328 ft.
	 */
	private static final float FEET_PER_METER = 3.2808f;

	private NaviApp mApp;
	private NK_INaviKernel mNaviKernel;
	private NK_IRouteCalculator mRouteCalculator;
	private NK_IRouteGuidance mRouteGuidance;
	/**
	 * Holds the running calculation. It is aborted before a new one starts and set to null when
	 * onCalculationFinished runs.
	 */
	private NK_IBackgroundTask mCalculationTask;
	private NK_ITargetList mTargetList;
	/**
	 * Holds the coordinates of each target in list order. updateTargetCoordinates replaces the
	 * whole array, and onPositionUpdated reads it for pedestrian air distances.
	 */
	private NK_Coordinates[] mTargetCoordinates = new NK_Coordinates[0];
	/**
	 * Holds the route under guidance. It is null before the first guidance starts, and that null
	 * is what marks a calculation as a first one (My Routes, "calculating" view).
	 */
	private NK_IRoute mRoute;
	/**
	 * Holds the blocking from the route options that is currently added to the calculator. At most
	 * one is kept, and a new one replaces the old.
	 */
	private NK_IBlocking mBlocking;
	private NK_RouteType mRouteType;
	private NK_MeasurementUnit mMeasurementUnit;

	private NavigationStatus mNavigationStatus;
	private NkAudioSystem mAudioSystem;
	private InterimDestinationsHelper mInterimDestinationsHelper;
	private SharedPreferences mPreferences;
	private AsyncTask mDemoOriginTask;
	/**
	 * Becomes true only after onCreate has passed its early finish() paths. The lifecycle methods
	 * check it so that a screen closed at once never touches kernel objects or unset fields.
	 */
	private boolean mInitialized;
	private boolean mIsDemo;
	/**
	 * True while the kernel GPS receiver replays the route and the app's own GPS is stopped.
	 */
	private boolean mIsSimulating;
	/**
	 * Set on a restart and after a route has been picked, so later calculations do not offer My
	 * Routes again.
	 */
	private boolean mSkipMyRoutes;
	/**
	 * mPreferenceListener sets this flag and onResume clears it once it recalculates.
	 */
	private boolean mProfileChanged;

	/**
	 * The routes offered for selection, null when no selection is pending.
	 */
	private NK_IRoute[] mMyRoutes;
	/**
	 * mMyRoutesTypes[i] is the route type of the i-th calculation. mMyRoutesCount counts the
	 * routes received so far and is also the slot for the next one.
	 */
	private NK_RouteType[] mMyRoutesTypes;
	private int mMyRoutesCount;
	/**
	 * Holds the index of the route that showMyRoutes marks as suggested and that the timeout
	 * selects.
	 */
	private int mSuggestedRoute;

	private MapView mMapView;
	private NavigationTopBarView mTopBarView;
	private NavigationBottomBarView mBottomBarView;
	private NkImageView[] mImageViews = new NkImageView[IMAGE_VIEW_IDS.length];
	private View mSpeedInfo;
	private TextView mSpeedLimitText;
	private View mSpeedCamera;
	private ImageView mAlert;
	private View mSchematicBar;
	private TextView mSchematicText;
	private View mCalculatingRoute;
	private View mRecalculateRoute;
	private View mMyRoutesButtons;
	private View[] mRouteButtons = new View[NUM_MY_ROUTES];

	/**
	 * Created on the UI thread. It runs the automatic route selection and the warning timeouts,
	 * and onDestroy clears it.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mApp = (NaviApp) getApplication();
		Intent intent = getIntent();
		if (!mApp.naviKernelConnected()) {
			// The screen comes back once the kernel is connected, with the targets saved before
			// and without asking for My Routes again.
			intent.putExtra(Constants.SKIP_MR_ON_RESTART, true);
			mApp.startActivityWhenNaviKernelConnected(intent, this);
			finish();
			return;
		}
		// Without the serialized target location there is nothing to navigate to.
		if (intent.getByteArrayExtra(Constants.INTENT_EXTRA_KEY_LOCATION) == null) {
			finish();
			return;
		}
		mNaviKernel = mApp.getNaviKernel();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.navigation);
		initViews();

		// The bars observe the shared NavigationStatus, which this screen feeds from the kernel
		// callbacks. onDestroy removes them as observers again.
		mNavigationStatus = NavigationStatus.getInstance();
		mNavigationStatus.addObserver(mTopBarView);
		mNavigationStatus.addObserver(mBottomBarView);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Preference changes mark a route profile change. The new profile is applied in onResume.
		mPreferences.registerOnSharedPreferenceChangeListener(mPreferenceListener);
		mAudioSystem = new NkAudioSystem(mNaviKernel, mPreferences);
		mInterimDestinationsHelper = new InterimDestinationsHelper(this);
		mMeasurementUnit = mNaviKernel.getSettings().getMeasurementUnit();

		mRouteGuidance = mNaviKernel.getRouteGuidance();
		mRouteGuidance.attachListener(mGuidanceListener);
		mRouteCalculator = mNaviKernel.createRouteCalculator();
		mRouteCalculator.attachListener(mRoutingListener);
		mNaviKernel.getGpsReceiver().attachListener(mPositionListener);
		// Set only after every listener is attached, so the mInitialized branch of onDestroy
		// detaches exactly what was attached here.
		mInitialized = true;

		// Either a saved instance state or the SKIP_MR_ON_RESTART flag counts as a restart: the
		// saved targets are restored and My Routes is skipped.
		startNavigation(intent, savedInstanceState != null || intent.getBooleanExtra(Constants.SKIP_MR_ON_RESTART, false));
	}

	private void initViews()
	{
		mMapView = (MapView) findViewById(R.id.navigation_map);
		mMapView.setNkParams(mNaviKernel, MapView.MODE_NAVIGATION);
		mMapView.setZoomButtons(findViewById(R.id.scroll_zoom_in), findViewById(R.id.scroll_zoom_out));
		// The navigation map does not pan; a tap opens the scrolling map instead.
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Every event is consumed (true below), so gestures reach the map only as this
				// tap. Only the lift of the finger acts.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showScrollingMap();
				}
				return true;
			}
		});

		mTopBarView = (NavigationTopBarView) findViewById(R.id.top_bar_view);
		mBottomBarView = (NavigationBottomBarView) findViewById(R.id.bottom_bar_view);

		NkImageView.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
		for (int i = 0; i < IMAGE_VIEW_IDS.length; i++) {
			mImageViews[i] = (NkImageView) findViewById(IMAGE_VIEW_IDS[i]);
			mImageViews[i].setNkInfo(mNaviKernel, IMAGE_TYPES[i]);
		}

		mSpeedInfo = findViewById(R.id.speed_info);
		mSpeedLimitText = (TextView) findViewById(R.id.speed_limit_sign_text);
		mSpeedCamera = findViewById(R.id.speed_camera);
		mAlert = (ImageView) findViewById(R.id.alert);
		mCalculatingRoute = findViewById(R.id.calculating_route);
		mRecalculateRoute = findViewById(R.id.recalculate_route);

		// The bar with the distance to the next advice follows the primary schematic; a tap on it
		// repeats the voice advice.
		mSchematicBar = findViewById(R.id.schematic_1_bar);
		mSchematicText = (TextView) findViewById(R.id.schematic_1_text);
		mSchematicBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mAudioSystem.playRouteAdvice();
			}
		});
		((NkImageView) findViewById(R.id.schematic_1)).setOnVisibilityChangeListener(new NkImageView.OnVisibilityChangeListener() {
			@Override
			public void onVisibilityChanged(boolean visible)
			{
				mSchematicBar.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});

		mMyRoutesButtons = findViewById(R.id.my_routes_buttons);
		for (int i = 0; i < NUM_MY_ROUTES; i++) {
			// Each button captures its own index, so button i selects route i.
			final int index = i;
			mRouteButtons[i] = findViewById(ROUTE_BUTTON_IDS[i]);
			mRouteButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					selectRoute(index);
				}
			});
		}
	}

	/**
	 * Builds the target list from the intent and starts the route calculation. A restart takes the
	 * targets saved by the last instance and skips the route selection.
	 */
	private void startNavigation(Intent intent, boolean restart)
	{
		NK_ILocation location = mApp.deserializeLocation(intent.getByteArrayExtra(Constants.INTENT_EXTRA_KEY_LOCATION));
		boolean addInterim = Constants.ACTION_ADD_INTERIM.equals(intent.getAction());
		// If a target list already exists, an add-interim start only inserts the stop. Demo state,
		// the blocking and the route type stay as they were.
		if (addInterim && mTargetList != null) {
			// this screen already navigates: the route is calculated anew with the stop
			if (insertInterimDestination(location)) {
				calculateRoute();
			}
			return;
		}

		mTargetList = mNaviKernel.createTargetList();
		// A saved list is restored on a restart, and also when an add-interim start reaches a
		// fresh instance, so that the stop joins the previous trip's targets.
		if ((restart || addInterim) && mInterimDestinationsHelper.targetListExists()) {
			mInterimDestinationsHelper.restoreTargetList(mTargetList);
		}
		// With an empty list (a fresh start or nothing saved), the location becomes the only
		// target.
		if (mTargetList.getCount() == 0) {
			mTargetList.insertTarget(0, mNaviKernel.createTarget(location));
		}
		else if (addInterim && !restart) {
			// Only a non-restart add-interim adds the location. For example, a restored list [A,
			// B] plus C gives [A, C, B].
			insertInterimDestination(location);
		}

		// A demo origin search still pending from the previous start must not set the origin of
		// the new list.
		if (mDemoOriginTask != null) {
			mDemoOriginTask.cancel(true);
		}
		// A blocking from the previous route would otherwise also apply to the new one.
		if (mBlocking != null) {
			mRouteCalculator.removeBlocking(mBlocking);
			mBlocking = null;
		}
		boolean isDemo = intent.getBooleanExtra("is_demo", false);
		// Leaving demo mode hands the position back to the app GPS. Staying in demo keeps the
		// simulation running until startGuidance replays the new route.
		if (mIsSimulating && !isDemo) {
			stopSimulation();
		}
		mIsDemo = isDemo;
		mSkipMyRoutes = restart;
		// Clearing the route makes the next calculation a first one, so My Routes may apply and
		// the "calculating" view shows.
		mRoute = null;
		mRouteType = RouteProfileHelper.getInstance(this).getRouteType();
		if (mIsDemo) {
			startDemo();
		}
		else {
			calculateRoute();
		}
	}

	/**
	 * Looks for a start point near the next target and calculates the simulated drive from there.
	 */
	private void startDemo()
	{
		mCalculatingRoute.setVisibility(View.VISIBLE);
		// Target 0 is the next target. The search runs in the background and its result comes back
		// through onLocationFound.
		mDemoOriginTask = AddressSearchUtil.findDemoOrigin(mNaviKernel, mTargetList.getTarget(0).getLocation(), new LocationFoundListener() {
			@Override
			public void onLocationFound(NK_ILocation origin)
			{
				mDemoOriginTask = null;
				// The screen may have closed while the search was running. In that case nothing is
				// touched.
				if (isFinishing()) {
					return;
				}
				if (origin == null) {
					mCalculatingRoute.setVisibility(View.GONE);
					// The true argument closes the screen after OK, since there is no route to
					// show.
					showError(R.string.TXT_UNABLE_START_SIMULATION, true);
				}
				else {
					mTargetList.setOrigin(mNaviKernel.createTarget(origin));
					calculateRoute();
				}
			}
		});
	}

	/**
	 * Inserts the location before the final target, unless the list already holds the most
	 * interim destinations allowed.
	 */
	private boolean insertInterimDestination(NK_ILocation location)
	{
		int count = mTargetList.getCount();
		// The interim stops number count - 1, because the last target is the final one. For
		// example, if the limit were 3 and the list were [A, B, C, D], count - 1 = 3, so the toast
		// shows and nothing is added.
		if (count - 1 >= Constants.MAX_INTERIM_DESTINATIONS) {
			Toast.makeText(this, R.string.TXT_TOOMANY_ROUTEPOINTS, Toast.LENGTH_LONG).show();
			return false;
		}
		// Index count - 1 places the new target just before the final one. The kernel's boolean
		// result is passed through to the callers, which recalculate only on true.
		return mTargetList.insertTarget(count - 1, mNaviKernel.createTarget(location));
	}

	/**
	 * Restores the user profile of the chosen vehicle from the user profile table and sets the
	 * route options of the route profile on the calculator.
	 */
	private void applyRouteProfile()
	{
		RouteProfileHelper helper = RouteProfileHelper.getInstance(this);
		NK_VehicleType vehicle = helper.getSpeedProfile();
		// The profiles are stored under the upper-cased file names, which are the vehicle names.
		Cursor cursor = getContentResolver().query(NaviTablesInfo.UserProfiles.CONTENT_URI, USER_PROFILE_PROJECTION,
				NaviTablesInfo.UserProfiles.NAME + "=?", new String[] { vehicle.name() }, null);
		// A missing cursor or profile row leaves the kernel's current user profile in place. The
		// calculator options below are set either way.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Index 1 is the CONTENT column of USER_PROFILE_PROJECTION.
				mNaviKernel.getSerializer().restoreUserProfile(new TargetInputStream(cursor.getBlob(1)));
			}
			cursor.close();
		}
		mRouteCalculator.setVehicleType(vehicle);
		// Uses mRouteType rather than the profile's type, so a route picked from My Routes keeps
		// its type on later calculations.
		mRouteCalculator.setRouteType(mRouteType);
		mRouteCalculator.setPreference(NK_RoadType.ROAD_HIGHWAY, helper.getHighwayPreference());
		mRouteCalculator.setPreference(NK_RoadType.ROAD_TOLL, helper.getTollRoadsPreference());
		mRouteCalculator.setPreference(NK_RoadType.ROAD_FERRY, helper.getFerryPreference());
	}

	/**
	 * Calculates the route along the target list. The first calculation with "My Routes" on goes
	 * on with the other route types, see onRouteCalculated.
	 */
	private void calculateRoute()
	{
		// A pending automatic selection belongs to the routes that are being discarded here.
		mHandler.removeCallbacks(mSelectSuggestedRoute);
		mMyRoutesButtons.setVisibility(View.GONE);
		mMyRoutes = null;
		updateTargetCoordinates();
		applyRouteProfile();
		// Only a first calculation offers My Routes. A restart, or a calculation after a pick or
		// during guidance, does not.
		if (mRoute == null && !mSkipMyRoutes && isMyRoutesEnabled()) {
			mMyRoutes = new NK_IRoute[NUM_MY_ROUTES];
			mMyRoutesTypes = new NK_RouteType[NUM_MY_ROUTES];
			mMyRoutesTypes[0] = mRouteType;
			int n = 1;
			// Fills slots 1 and 2 with the listed types that differ from the profile's. For
			// example, OPTIMUM gives [OPTIMUM, FAST, SHORT], and a type outside the list gives
			// [type, FAST, OPTIMUM].
			for (int i = 0; i < MY_ROUTES_TYPES.length && n < NUM_MY_ROUTES; i++) {
				if (MY_ROUTES_TYPES[i] != mRouteType) {
					mMyRoutesTypes[n++] = MY_ROUTES_TYPES[i];
				}
			}
			mMyRoutesCount = 0;
		}
		// The calculator already has the type of slot 0, set in applyRouteProfile.
		startCalculation();
	}

	private void startCalculation()
	{
		// Only one calculation runs at a time; any earlier one is aborted first.
		if (mCalculationTask != null) {
			mCalculationTask.abort();
		}
		mCalculationTask = mRouteCalculator.calculate(mTargetList);
		// A null task means the calculation could not start. It takes the same path as a failed
		// calculation.
		if (mCalculationTask == null) {
			onCalculationFinished(NK_RoutingResultCode.ROUTING_GENERIC_ERROR, null);
		}
	}

	private boolean isMyRoutesEnabled()
	{
		String[] values = getResources().getStringArray(R.array.pref_on_off_entryvalues);
		String value = mPreferences.getString(Constants.PREF_KEY_MY_ROUTES_OPTIONS, getString(R.string.pref_my_routes_default));
		// the first entry value is "on"
		return values[0].equals(value);
	}

	private void updateTargetCoordinates()
	{
		int count = mTargetList.getCount();
		NK_Coordinates[] coordinates = new NK_Coordinates[count];
		for (int i = 0; i < count; i++) {
			coordinates[i] = mTargetList.getTarget(i).getLocation().getCoordinates();
		}
		mTargetCoordinates = coordinates;
	}

	/**
	 * Runs on the UI thread when a calculation has ended.
	 */
	private void onCalculationFinished(NK_RoutingResultCode code, NK_IRoute route)
	{
		mCalculationTask = null;
		mCalculatingRoute.setVisibility(View.GONE);
		mRecalculateRoute.setVisibility(View.GONE);
		// Results of aborted calculations, and any result for a closing screen, are dropped.
		if (code == NK_RoutingResultCode.ROUTING_ABORTED || isFinishing()) {
			return;
		}
		if (code != NK_RoutingResultCode.ROUTING_SUCCESS || route == null) {
			// If some My Routes calculations succeeded, those routes are offered. For example, if
			// the third type fails after two successes, two buttons show.
			if (mMyRoutes != null && mMyRoutesCount > 0) {
				showMyRoutes();
			}
			else {
				// Without a route so far the screen has nothing to show and closes.
				showError(ErrorResMaps.getRoutingErrorRes(code), mRoute == null);
			}
			return;
		}
		// Outside My Routes, the new route goes straight to guidance, replacing any route that was
		// running.
		if (mMyRoutes == null) {
			startGuidance(route);
			return;
		}
		// The route's style index equals its slot index.
		route.setStyle(mMyRoutesCount);
		mMyRoutes[mMyRoutesCount++] = route;
		if (mMyRoutesCount < NUM_MY_ROUTES) {
			// The next type goes to the calculator and the chain continues one calculation at a
			// time, until NUM_MY_ROUTES routes arrive or one fails.
			mRouteCalculator.setRouteType(mMyRoutesTypes[mMyRoutesCount]);
			startCalculation();
		}
		else {
			showMyRoutes();
		}
	}

	/**
	 * Shows the calculated routes with their length and duration; the fastest one is suggested
	 * and taken when the user picks none in time.
	 */
	private void showMyRoutes()
	{
		ValueFormatter formatter = ValueFormatter.getInstance(this);
		NK_IBoundingBox box = null;
		int shortestDuration = Integer.MAX_VALUE;
		mSuggestedRoute = 0;
		for (int i = 0; i < NUM_MY_ROUTES; i++) {
			if (i < mMyRoutesCount) {
				NK_IRoute route = mMyRoutes[i];
				NK_Time duration = route.getDuration();
				// The duration is converted to seconds for comparison; for example, 1:05:30 gives
				// (1*60+5)*60+30 = 3930. A missing duration counts as MAX_VALUE, and because the
				// test is strict, route 0 stays suggested when no duration is known.
				int seconds = duration == null ? Integer.MAX_VALUE : (duration.getHour() * 60 + duration.getMinute()) * 60 + duration.getSecond();
				if (seconds < shortestDuration) {
					shortestDuration = seconds;
					mSuggestedRoute = i;
				}
				((TextView) mRouteButtons[i].findViewById(R.id.info_distance)).setText(formatter.formatDistance(route.getLength()));
				((TextView) mRouteButtons[i].findViewById(R.id.info_time)).setText(formatDuration(duration));
				mRouteButtons[i].setVisibility(View.VISIBLE);
				route.setVisibility(true);
				// The box grows until it encloses every offered route.
				if (box == null) {
					box = route.createBoundingBox();
				}
				else {
					box.merge(route.createBoundingBox());
				}
			}
			else {
				mRouteButtons[i].setVisibility(View.GONE);
			}
		}
		for (int i = 0; i < mMyRoutesCount; i++) {
			mRouteButtons[i].setBackgroundResource(i == mSuggestedRoute ? ROUTE_BUTTON_SUGGESTED_IMAGES[i] : ROUTE_BUTTON_IMAGES[i]);
		}
		mMyRoutesButtons.setVisibility(View.VISIBLE);
		if (box != null) {
			// The box is enlarged by a factor of 1.2 before the map is set to it.
			box.scale(1.2f);
			mMapView.setBoundingBox(box);
		}
		// If the user does not tap in time, the suggested route is taken. onPause cancels this
		// timeout and onResume starts the full wait again.
		mHandler.postDelayed(mSelectSuggestedRoute, Constants.TIME_TO_WAIT_FOR_MY_ROUTES_SELECTION);
	}

	private static String formatDuration(NK_Time duration)
	{
		// Shows hours and zero-padded minutes and drops the seconds. For example, 1 h 5 min 30 s
		// shows as "1:05"; a missing duration gives an empty text.
		return duration == null ? "" : String.format("%d:%02d", duration.getHour(), duration.getMinute());
	}

	private Runnable mSelectSuggestedRoute = new Runnable() {
		@Override
		public void run()
		{
			selectRoute(mSuggestedRoute);
		}
	};

	private void selectRoute(int index)
	{
		// Ignores taps that come after a selection and indexes beyond the routes received.
		if (mMyRoutes == null || index >= mMyRoutesCount) {
			return;
		}
		mHandler.removeCallbacks(mSelectSuggestedRoute);
		mMyRoutesButtons.setVisibility(View.GONE);
		NK_IRoute route = mMyRoutes[index];
		// Hides the routes that were not chosen, so only the guided route stays drawn on the map.
		for (int i = 0; i < mMyRoutesCount; i++) {
			if (i != index) {
				mMyRoutes[i].setVisibility(false);
			}
		}
		// The picked type becomes the route type used for all later calculations.
		mRouteType = mMyRoutesTypes[index];
		mMyRoutes = null;
		mSkipMyRoutes = true;
		// Stored in the intent as well, so a recreated screen also skips My Routes.
		getIntent().putExtra(Constants.SKIP_MR_ON_RESTART, true);
		// Leaves the overview zoom that showMyRoutes set from the bounding box.
		mMapView.setResolution(MapView.DEFAULT_RESOLUTION);
		startGuidance(route);
	}

	private void startGuidance(NK_IRoute route)
	{
		mRoute = route;
		mRouteGuidance.start(route);
		if (mIsDemo) {
			// Later calculations start at the simulated position.
			mTargetList.resetOrigin();
			if (!mIsSimulating) {
				mApp.getGps().stop();
				mIsSimulating = true;
			}
			// The kernel GPS receiver follows the route. It restarts on each new route, while the
			// app GPS is stopped only once per simulation.
			mNaviKernel.getGpsReceiver().start(route);
		}
	}

	private void stopSimulation()
	{
		if (mIsSimulating) {
			mIsSimulating = false;
			mApp.getGps().start();
		}
	}

	/**
	 * Ends the navigation for good: the guidance, the simulation and the saved targets.
	 */
	private void stopNavigation()
	{
		mHandler.removeCallbacks(mSelectSuggestedRoute);
		if (mDemoOriginTask != null) {
			mDemoOriginTask.cancel(true);
			mDemoOriginTask = null;
		}
		if (mCalculationTask != null) {
			mCalculationTask.abort();
		}
		mRouteGuidance.stop();
		// Guarded by isGuiding, the same guard that guidanceStopped uses, so the status is not
		// stopped twice.
		if (mNavigationStatus.isGuiding()) {
			mNavigationStatus.onGuidanceStopped();
		}
		stopSimulation();
		// Deletes the saved list so that the next start does not restore these targets.
		mInterimDestinationsHelper.removeTargetList();
	}

	private void showError(int messageId, final boolean finishScreen)
	{
		// The dialog cannot be cancelled, so when finishScreen is set, the only way on is OK,
		// which ends the navigation.
		new AlertDialog.Builder(this).setTitle(R.string.TXT_ERROR).setMessage(messageId).setCancelable(false)
				.setPositiveButton(R.string.TXT_BTN_POPUP_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (finishScreen) {
							stopNavigation();
							finish();
						}
					}
				}).show();
	}

	private void showScrollingMap()
	{
		Intent intent = new Intent(this, ScrollingMapActivity.class);
		// The scrolling map gets the whole target list, including interim stops, as a parcelable.
		intent.putExtra("target_list", new ParcelableResult(mTargetList));
		// While a route is to be picked the scrolling map keeps the overview of the routes.
		if (mMyRoutes != null) {
			intent.putExtra("my_routes_resolution", Float.toString(mMapView.getResolution()));
		}
		startActivity(intent);
	}

	private void showRouteOptions()
	{
		Intent intent = new Intent(this, RouteActivity.class);
		intent.putExtra(RouteActivity.EXTRA_KEY_CAN_UNBLOCK, mBlocking != null);
		intent.putExtra(RouteActivity.EXTRA_KEY_NAVIGATION_STOPPED, !mNavigationStatus.isGuiding());
		intent.putExtra(RouteActivity.EXTRA_KEY_NUM_DESTINATIONS, mTargetList.getCount());
		// Uses the remaining distance, or the route length before guidance reports one. For
		// example, 2000 yd is passed as 6000 ft; other units pass unchanged.
		NK_Distance length = getRemainingDistance();
		// RouteActivity compares the length with meters or feet.
		intent.putExtra(RouteActivity.EXTRA_KEY_ROUTE_LENGTH,
				length.getUnit() == NK_MeasurementUnit.UNIT_YARD ? length.getValue() * 3 : length.getValue());
		startActivityForResult(intent, REQ_CODE_ROUTE_OPTIONS);
	}

	private NK_Distance getRemainingDistance()
	{
		NK_Distance distance = mNavigationStatus.isGuiding() ? mNavigationStatus.getDistanceToFinalTarget() : null;
		// Callers need mRoute: the menu entries that lead here are enabled only when a route
		// exists.
		return distance != null ? distance : mRoute.getLength();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results for a screen that closed in onCreate are ignored.
		if (requestCode != REQ_CODE_ROUTE_OPTIONS || !mInitialized) {
			return;
		}
		if (resultCode == RouteActivity.CODE_RELEASING_BLOCKING) {
			if (mBlocking != null) {
				mRouteCalculator.removeBlocking(mBlocking);
				mBlocking = null;
				calculateRoute();
			}
		}
		else if (resultCode == RESULT_OK && data != null) {
			if (data.getBooleanExtra(RouteActivity.EXTRA_KEY_SKIP_NEXT_INTERIM_DST, false)) {
				// Skipping drops target 0 but never the only remaining one, which is the final
				// target. For example, [A, B] becomes [B].
				if (mTargetList.getCount() > 1) {
					mTargetList.removeTarget(0);
					calculateRoute();
				}
			}
			else if (data.hasExtra("block")) {
				// "block" is in km, or in miles when the kernel measures in feet or yards.
				float block = data.getFloatExtra("block", 0);
				// For example, 1.5 km becomes 1500 m, and 0.5 mi becomes 2640 ft.
				NK_Distance distance = (mMeasurementUnit == NK_MeasurementUnit.UNIT_METER)
						? new NK_Distance(Math.round(block * 1000), NK_MeasurementUnit.UNIT_METER)
						: new NK_Distance(Math.round(block * 5280), NK_MeasurementUnit.UNIT_FOOT);
				if (mBlocking != null) {
					mRouteCalculator.removeBlocking(mBlocking);
				}
				// The previous blocking is already removed at this point. A route is recalculated
				// only if the guidance returns a new blocking.
				mBlocking = mRouteGuidance.createBlocking(distance);
				if (mBlocking != null) {
					mRouteCalculator.addBlocking(mBlocking);
					calculateRoute();
				}
			}
		}
	}

	/**
	 * Lists the POIs along the rest of the route; a chosen POI becomes an interim destination.
	 */
	private void showPoiOnRoute()
	{
		View content = getLayoutInflater().inflate(R.layout.poi_on_route, null);
		ListView list = (ListView) content.findViewById(android.R.id.list);
		final BaseGeoAdapter adapter = new BaseGeoAdapter(this) {
			@Override
			protected View newView(Context context, NK_ISearchResultItem item, ViewGroup parent)
			{
				// mLayoutInflater and mActivity come from BaseGeoAdapter.
				return mLayoutInflater.inflate(R.layout.poi_on_route_item, null);
			}

			@Override
			protected void bindView(View view, Context context, NK_ISearchResultItem item)
			{
				((TextView) view.findViewById(R.id.name)).setText(item.getName());
				((TextView) view.findViewById(R.id.distance)).setText(ValueFormatter.getInstance(mActivity).formatDistance(item.getDistance()));
				((ImageView) view.findViewById(R.id.icon_type)).setImageDrawable(ImageUtils.createBitmapDrawable(item.getIcon(), null));
				// SIDE_BOTH lights both side icons. INVISIBLE, unlike GONE, keeps each icon's
				// space in the row.
				NK_RoadSide side = item.getRoadSide();
				boolean both = side == NK_RoadSide.SIDE_BOTH;
				view.findViewById(R.id.icon_side_left).setVisibility(both || side == NK_RoadSide.SIDE_LEFT ? View.VISIBLE : View.INVISIBLE);
				view.findViewById(R.id.icon_side_right).setVisibility(both || side == NK_RoadSide.SIDE_RIGHT ? View.VISIBLE : View.INVISIBLE);
			}
		};
		adapter.setEmptyView(content.findViewById(R.id.empty));
		list.setAdapter(adapter);

		Resources r = getResources();
		// The resource holds the unit as an ordinal of NK_MeasurementUnit.
		NK_MeasurementUnit unit = NK_MeasurementUnit.values()[r.getInteger(R.integer.poi_on_route_half_width_unit)];
		// The corridor runs along the remaining distance. Its half-width is wider or narrower
		// depending on whether the route contains a highway.
		int halfWidth = r.getInteger(mRoute.containsElement(NK_RoadType.ROAD_HIGHWAY)
				? R.integer.poi_on_route_half_width_highway : R.integer.poi_on_route_half_width_normal);
		NK_ISearchNode searchNode = mNaviKernel.getLocationSearchFactory().createPoiSearch(
				new NK_Corridor(getRemainingDistance(), new NK_Distance(halfWidth, unit)));
		adapter.attach(searchNode);

		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.TXT_POI).setView(content).create();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Object item = adapter.getItem(position);
				// The "more" row continues the search instead of picking a POI.
				if (adapter.isMoreItem(item)) {
					adapter.continueSearch();
					return;
				}
				dialog.dismiss();
				// The first location of the chosen item becomes the stop, inserted before the
				// final target.
				NK_ILocation location = ((NK_ISearchResultItem) item).getLocations().getArrayObject(0);
				if (location != null && insertInterimDestination(location)) {
					calculateRoute();
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d)
			{
				// Runs on every dismissal, whether by a pick or by Back, so the search never
				// outlives the dialog.
				adapter.stopSearch();
				adapter.detach();
			}
		});
		dialog.show();
		// The search starts only after the dialog, the click listener and the dismiss listener are
		// in place.
		adapter.startSearch(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.navigation_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The route entries need a route.
		menu.findItem(R.id.menu_poi_on_route).setEnabled(mRoute != null);
		menu.findItem(R.id.menu_routing).setEnabled(mRoute != null);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The shared map menu entries are handled first, and only unhandled items reach the
		// switch.
		if (CommonMapMenuHelper.onOptionsItemSelected(item, this)) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.menu_poi_on_route:
			showPoiOnRoute();
			return true;
		case R.id.menu_route_profile:
			startActivity(new Intent(this, RouteProfileActivity.class));
			return true;
		case R.id.menu_routing:
			showRouteOptions();
			return true;
		case R.id.menu_quit_app:
			// Navigation, the GPS and recording are stopped before killProcess, since the process
			// ends without any further callbacks.
			stopNavigation();
			mApp.getGps().stop();
			Logger.stopRecording();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back ends the navigation.
		if (keyCode == KeyEvent.KEYCODE_BACK && mInitialized) {
			stopNavigation();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A relaunch of the single instance. A start that carries a location replaces the intent,
		// so getIntent and any later restart see it, and then runs as a non-restart.
		if (mInitialized && intent.getByteArrayExtra(Constants.INTENT_EXTRA_KEY_LOCATION) != null) {
			setIntent(intent);
			startNavigation(intent, false);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (mInitialized && mApp.naviKernelConnected()) {
			mMapView.onShow();
			for (NkImageView view : mImageViews) {
				view.onShow();
			}
			mTopBarView.updateTimeFormatPattern();
			// The unit may have changed in the settings while the screen was away.
			mMeasurementUnit = mNaviKernel.getSettings().getMeasurementUnit();
			// Restarts the full wait for a pending route selection, which onPause cancelled.
			if (mMyRoutes != null && mMyRoutesButtons.getVisibility() == View.VISIBLE) {
				mHandler.removeCallbacks(mSelectSuggestedRoute);
				mHandler.postDelayed(mSelectSuggestedRoute, Constants.TIME_TO_WAIT_FOR_MY_ROUTES_SELECTION);
			}
			// A profile change applies only once a route exists. Since mRoute is set, this
			// calculation offers no My Routes.
			if (mProfileChanged && mRoute != null) {
				mProfileChanged = false;
				mRouteType = RouteProfileHelper.getInstance(this).getRouteType();
				calculateRoute();
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (mInitialized && mApp.naviKernelConnected()) {
			// Stops the automatic selection so that no route is picked while the screen is hidden.
			mHandler.removeCallbacks(mSelectSuggestedRoute);
			mMapView.onHide();
			for (NkImageView view : mImageViews) {
				view.onHide();
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Kept for a restart of this screen or for a new one that adds an interim destination.
		if (mInitialized && !isFinishing() && mApp.naviKernelConnected()) {
			mInterimDestinationsHelper.saveTargetList(mTargetList);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mInitialized) {
			// Removes the pending selection and any warning timeouts, so none of them runs on a
			// destroyed screen.
			mHandler.removeCallbacksAndMessages(null);
			mNavigationStatus.deleteObserver(mTopBarView);
			mNavigationStatus.deleteObserver(mBottomBarView);
			mPreferences.unregisterOnSharedPreferenceChangeListener(mPreferenceListener);
			if (mDemoOriginTask != null) {
				mDemoOriginTask.cancel(true);
			}
			// Kernel objects are detached and disposed only while the kernel is still connected.
			if (mApp.naviKernelConnected()) {
				mRouteGuidance.detachListener(mGuidanceListener);
				mRouteCalculator.detachListener(mRoutingListener);
				mNaviKernel.getGpsReceiver().detachListener(mPositionListener);
				for (NkImageView view : mImageViews) {
					view.dispose();
				}
				mAudioSystem.dispose();
			}
		}
	}

	private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
		{
			// A new route profile takes effect with a new calculation when the screen is back.
			if (RouteProfileHelper.getInstance(NavigationActivity.this).isRouteProfileKeys(key)) {
				mProfileChanged = true;
			}
		}
	};

	/**
	 * Runs on the UI thread for every position: air distances, speed limit and day/night style.
	 */
	private void onPositionUpdated(NK_IPosition position)
	{
		// A negative HDOP marks a position without a fix. Its coordinates and street are then not
		// used.
		boolean hasFix = position.getHdop() >= 0.0f;
		if (RouteProfileHelper.getInstance(this).getSpeedProfile() == NK_VehicleType.VEHICLE_PEDESTRIAN) {
			NK_Coordinates[] targets = mTargetCoordinates;
			NK_Coordinates coordinates = hasFix ? position.getCoordinates() : null;
			// Target 0 is the next target and the last one is the final target. An empty text
			// stands for "no distance".
			mNavigationStatus.setAirDistanceToNextTarget(formatAirDistance(computeAirDistance(coordinates, targets, 0)));
			mNavigationStatus.setAirDistanceToFinalTarget(formatAirDistance(computeAirDistance(coordinates, targets, targets.length - 1)));
		}
		mNavigationStatus.onPositionUpdated(position);
		NkMapViewControl.getInstance().updateDayNightStyle(position);
		// A null position hides the speed limit and silences its warning.
		updateSpeedLimit(hasFix ? position : null);
	}

	private static float computeAirDistance(NK_Coordinates from, NK_Coordinates[] targets, int index)
	{
		// Returns the NO_GPS_LOCATION marker when there is no fix, when the index is negative, or
		// when the target's coordinates are missing.
		if (from == null || index < 0 || targets[index] == null) {
			return Constants.NO_GPS_LOCATION;
		}
		return CoordinateUtils.computeDistance(from, targets[index]);
	}

	private String formatAirDistance(float meters)
	{
		if (meters == Constants.NO_GPS_LOCATION) {
			return "";
		}
		NK_MeasurementUnit unit = mMeasurementUnit;
		// Meters are used as they are; any other unit gets feet. formatDistance receives that unit
		// together with the value.
		return ValueFormatter.getInstance(this).formatDistance(unit, unit == NK_MeasurementUnit.UNIT_METER ? meters : meters * FEET_PER_METER);
	}

	/**
	 * Shows the speed limit of the current street and sounds a warning when the speed exceeds it
	 * by more than the tolerance set for urban or other roads (-1 never warns).
	 */
	private void updateSpeedLimit(NK_IPosition position)
	{
		NK_IStreetSegment segment = position == null ? null : position.getStreetSegment();
		NK_ISpeedLimit speedLimit = segment == null ? null : segment.getSpeedLimit(false);
		NK_Speed limit = speedLimit == null ? null : speedLimit.getValue();
		// With no known limit, or a value of zero or less, the sign is hidden and the warning is
		// silenced.
		if (limit == null || limit.getValue() <= 0) {
			mSpeedInfo.setVisibility(View.GONE);
			mAudioSystem.playSpeedLimitWarning(false);
			return;
		}
		// A metric unit means km/h and the EU sign; otherwise the speed is in mph and the US sign
		// is used.
		boolean isKmh = limit.getUnit() == NK_MeasurementUnit.UNIT_METER;
		mSpeedInfo.setBackgroundResource(isKmh ? R.drawable.pct_speedinfo_eu : R.drawable.pct_speedinfo_usa);
		mSpeedLimitText.setText(Integer.toString(limit.getValue()));
		mSpeedInfo.setVisibility(View.VISIBLE);

		boolean urban = segment.isUrban();
		String tolerance;
		if (isKmh) {
			tolerance = urban ? mPreferences.getString(Constants.PREF_KEY_INSIDE_CITY_TOLERANCE_KMH, getString(R.string.default_inside_city_speed_limit_tolerance_kmh))
					: mPreferences.getString(Constants.PREF_KEY_OUTSIDE_CITY_TOLERANCE_KMH, getString(R.string.default_outside_city_speed_limit_tolerance_kmh));
		}
		else {
			tolerance = urban ? mPreferences.getString(Constants.PREF_KEY_INSIDE_CITY_TOLERANCE_MPH, getString(R.string.default_inside_city_speed_limit_tolerance_mph))
					: mPreferences.getString(Constants.PREF_KEY_OUTSIDE_CITY_TOLERANCE_MPH, getString(R.string.default_outside_city_speed_limit_tolerance_mph));
		}
		// Tolerances are stored as strings. For example, a 50 km/h limit with tolerance 10 warns
		// above 60 km/h.
		int toleranceValue = Integer.parseInt(tolerance);
		NK_Speed speed = position.getSpeed();
		// The comparison is strict, so a speed exactly at limit plus tolerance does not warn.
		boolean exceeds = toleranceValue >= 0 && speed != null
				&& DistanceHelper.compareSpeed(speed, DistanceHelper.addSpeed(limit, new NK_Speed(toleranceValue, limit.getUnit()))) > 0;
		mAudioSystem.playSpeedLimitWarning(exceeds);
	}

	private void showWarning(final View view)
	{
		view.setVisibility(View.VISIBLE);
		// Each call posts its own hide timeout on mHandler. onDestroy removes any that are still
		// pending.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				view.setVisibility(View.GONE);
			}
		}, WARNING_DISPLAY_TIME);
	}

	/*
	 * Kernel listeners. Their callbacks arrive on the kernel's event thread and are handed on to
	 * the UI thread.
	 */

	private NK_IPositionListener mPositionListener = new NK_IPositionListener() {
		@Override
		public boolean synchronize(int identifier)
		{
			return false;
		}

		@Override
		public void positionUpdated(final NK_IPosition position)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// Positions that arrive after the screen started finishing are dropped.
					if (!isFinishing()) {
						onPositionUpdated(position);
					}
				}
			});
		}

		@Override
		public void speedCameraDetected(NK_ISpeedCamera camera)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					showWarning(mSpeedCamera);
					mAudioSystem.playSpeedCamWarning();
				}
			});
		}

		@Override
		public void curveDetected(final NK_ICurveInfo curve)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					Bitmap sign = ImageUtils.createBitmap(curve.getTrafficSign(), null);
					if (sign != null) {
						mAlert.setImageBitmap(sign);
					}
					else {
						mAlert.setImageResource(R.drawable.icon_alert);
					}
					showWarning(mAlert);
				}
			});
		}
	};

	private NK_IRoutingListener mRoutingListener = new NK_IRoutingListener() {
		@Override
		public boolean synchronize(int identifier)
		{
			return false;
		}

		@Override
		public void calculationStarted()
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// A first calculation shows the "calculating" view; later ones show the
					// "recalculate" view.
					mNavigationStatus.onCalculationStarted();
					(mRoute == null ? mCalculatingRoute : mRecalculateRoute).setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		public void progressUpdated(NK_IRoutingProgress progress)
		{
		}

		@Override
		public void calculationFinished(final NK_IRoutingResult result)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					mNavigationStatus.onCalculationFinished();
					NK_RoutingResultCode code = result.getResultCode();
					// The route is read only from a successful result. Every other code passes
					// null.
					onCalculationFinished(code, code == NK_RoutingResultCode.ROUTING_SUCCESS ? result.getRoute() : null);
				}
			});
		}
	};

	private NK_IGuidanceListener mGuidanceListener = new NK_IGuidanceListener() {
		@Override
		public boolean synchronize(int identifier)
		{
			return false;
		}

		@Override
		public void guidanceStarted()
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// The target count includes the interim stops and the final target.
					mNavigationStatus.onGuidanceStarted(mTargetList.getCount());
				}
			});
		}

		@Override
		public void guidanceStopped(final NK_IGuidanceResult result)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// Guarded by isGuiding, so stopNavigation's own stop is not counted twice.
					if (mNavigationStatus.isGuiding()) {
						mNavigationStatus.onGuidanceStopped();
					}
					// At the final target the navigation is over.
					if (result != null && result.getTerminationReason() == NK_TerminationReason.TERMINATE_FINAL_TARGET && !isFinishing()) {
						stopNavigation();
						finish();
					}
				}
			});
		}

		@Override
		public void recalculationStarted()
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					mNavigationStatus.onCalculationStarted();
					mRecalculateRoute.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		public void recalculationFinished()
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					mNavigationStatus.onCalculationFinished();
					mRecalculateRoute.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public void adviceUpdated(final NK_IAdviceContext context)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					// A reached interim destination leaves the target list, which is saved
					// without it.
					if (context.targetReached() && mTargetList.getCount() > 1) {
						mTargetList.removeTarget(0);
						updateTargetCoordinates();
					}
					mNavigationStatus.onAdviceUpdated(context);
					// Updates the distance shown in the bar under the primary schematic. A tap on
					// that bar repeats the advice.
					mSchematicText.setText(ValueFormatter.getInstance(NavigationActivity.this).formatDistance(context.getDistanceToAdvice()));
				}
			});
		}

		@Override
		public void statusChanged(NK_ICollisionStatus status)
		{
		}
	};
}
