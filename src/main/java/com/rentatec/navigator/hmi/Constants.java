/*
 * Static values shared across the navigation UI. They cover integer codes for road-type
 * permissions, speed profiles and route types, each with a string default, and preference and
 * intent-extra keys. They also hold storage paths built under the external storage directory,
 * custom intent action strings, and two predicates that classify those actions. Nothing here keeps
 * mutable state. The path strings are fixed once, when the class is first initialized.
 */
package com.rentatec.navigator.hmi;

import android.os.Environment;

import com.rentatec.navigator.R;

import java.io.File;

public class Constants
{
    /**
     * Road-type permission codes, from normal use (0) to forbidden (2).
     */
    public static final int ROAD_TYPE_PERMISSION_NORMAL = 0;
    public static final int ROAD_TYPE_PERMISSION_AVOID = 1;
    public static final int ROAD_TYPE_PERMISSION_FORBID = 2;
    
    /**
     * The default is the string form of the code, "0", so anything comparing it with the int codes
     * must parse it first.
     */
    public static final String ROAD_TYPE_PERMISSIONS_DEFAULT = Integer.toString(ROAD_TYPE_PERMISSION_NORMAL);
    
    /**
     * Speed profile codes 0 to 4; the default below is the ordinary car, "0".
     */
    public static final int SPEED_PROF_ORDINARY_CAR = 0;
    public static final int SPEED_PROF_TRUCK = 1;
    public static final int SPEED_PROF_MOTORBIKE = 2;
    public static final int SPEED_PROF_BICYCLE = 3;
    public static final int SPEED_PROF_PEDESTRIAN = 4;
    
    public static final String SPEED_PROF_DEFAULT = Integer.toString(SPEED_PROF_ORDINARY_CAR);
    
    /**
     * Route type codes; the default is ROUTE_TYPE_OPTIMUM as the string "1", not the first code.
     */
    public static final int ROUTE_TYPE_FAST = 0;
    public static final int ROUTE_TYPE_OPTIMUM = 1;
    public static final int ROUTE_TYPE_SHORT = 2;
    public static final int ROUTE_TYPE_SCENIC = 3;
    public static final String ROUTE_TYPE_DEFAULT = Integer.toString(ROUTE_TYPE_OPTIMUM);

    public static final String PREF_KEY_WARN_SPEED_LIMITS = "warn_speed_limits";
    public static final String PREF_KEY_MUTE = "mute";
    public static final String PREF_KEY_DISTANCE_UNIT = "distance_unit";
    public static final String PREF_KEY_GENERAL_OPTIONS = "general_options";
    public static final String PREF_KEY_MY_ROUTES_OPTIONS = "my_routes_options";
    /**
     * These keys hold the same strings "latitude" and "longitude" as INTENT_EXTRA_KEY_LATITUDE and
     * INTENT_EXTRA_KEY_LONGITUDE, but they name preference entries rather than intent extras.
     */
    public static final String PREF_KEY_LAST_POSITION_LATITUDE = "latitude";
    public static final String PREF_KEY_LAST_POSITION_LONGITUDE = "longitude";
    /**
     * Speed tolerances have one key per city context and unit, so four values are stored
     * independently and switching units does not convert one into the other.
     */
    public static final String PREF_KEY_INSIDE_CITY_TOLERANCE_KMH = "inside_city_tolerance_kmh";
    public static final String PREF_KEY_INSIDE_CITY_TOLERANCE_MPH = "inside_city_tolerance_mph";
    public static final String PREF_KEY_OUTSIDE_CITY_TOLERANCE_KMH = "outside_city_tolerance_kmh";
    public static final String PREF_KEY_OUTSIDE_CITY_TOLERANCE_MPH = "outside_city_tolerance_mph";
    public static final String PREF_KEY_VOLUME = "volume";
    public static final String PREF_KEY_REGION_CODE = "region_code";
    public static final String PREF_KEY_SPEED_CAMS = "speed_cams";
    public static final String PREF_KEY_SPEED_CAMS_UNINSTALLED = "speed_cams_uninstalled";
    public static final String PREF_KEY_MAP_DISPLAY_MODE = "map_display_mode";
    
    public static final int NO_GPS_LOCATION = -10;
    
    /**
     * A fixed absolute tolerance in coordinate units, not scaled to the size of the values being
     * compared.
     */
    public static final double COORD_COMPARE_THRESHOLD = 0.00001;
    
    /**
     * Evaluated once when the class loads, so a later change of the external storage location is
     * not reflected here or in LOG_PATH and MOCK_PATH, which are built from it.
     */
    public static final String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Rentatec";
    
    public static final String LOG_PATH = SDCARD_ROOT_DIR+File.separator+"log";
    
    public static final String MOCK_PATH = SDCARD_ROOT_DIR+File.separator+"scenarios";
    
    public static final String SKIP_MR_ON_RESTART = "skipMR";
    
    /**
     * The value is in milliseconds: 15000 ms is 15 seconds.
     */
    public static final int TIME_TO_WAIT_FOR_MY_ROUTES_SELECTION = 15000; // 15 seconds
    
    public static final int MAX_INTERIM_DESTINATIONS = 5;
    
    /**
     * Two absolute file paths held in one string and joined by a '#' character, so a reader has to
     * split on '#' to get them.
     */
    public static final String SPEED_CAMS_FILES_PATHS = "/data/data/com.rentatec.navigator/files/all_poiwarner_eu.pom#/data/data/com.rentatec.navigator/files/poiwarner_eu.nfs";
    
    /**
     * The bare external storage directory as a File, without the subdirectory appended in
     * SDCARD_ROOT_DIR.
     */
    public static final File SDCARD_FILE_ROOT = Environment.getExternalStorageDirectory();
    
    public static final String INTENT_EXTRA_KEY_LATITUDE = "latitude";

    public static final String INTENT_EXTRA_KEY_LONGITUDE = "longitude";
    
    public static final String INTENT_EXTRA_KEY_LOCATION = "location";
    
    /**
     * Name of a separate preferences file; the PREFS_ keys below are entries meant for it.
     */
    public static final String INSTALL_PREFS_FILE = "install_preferences";
    
    public static final String PREFS_ACTIVATION_CODE = "activationCode";
    
    public static final String PREFS_REGISTRATION_CODE = "registrationCode";
    
    public static final String PREFS_REMAINING_TIME = "trialRemainingTime";
    
    public static final String PREFS_EXPIRATION_DATE = "expirationDate";
    
    public static final String PREFS_SHOW_AGAIN_INTRO_SCREEN = "showIntroScreenNextTime";
    
    public static final String PREFS_DISCOVERY_DONE = "discoveryDone";
    
    public static final String PREFS_REGISTERED = "isRegistered";
    
    /**
     * Parallel to USER_PROFILES_FILE_IDS: the same index names the same vehicle profile in both
     * arrays, so reorder them together. The order is bicycle first, so an index here is not a
     * SPEED_PROF_ code (SPEED_PROF_ORDINARY_CAR is 0, but index 0 here is the bicycle).
     */
    public static final String[] USER_PROFILES_FILENAMES =
    {
        "vehicle_bicycle",
        "vehicle_motorbike",
        "vehicle_truck",
        "vehicle_car",
        "vehicle_pedestrian"
    };
    
    public static final int[] USER_PROFILES_FILE_IDS =
    {
        R.raw.vehicle_bicycle,
        R.raw.vehicle_motorbike,
        R.raw.vehicle_truck,
        R.raw.vehicle_car,
        R.raw.vehicle_pedestrian
    };
    
    /**
     * Custom action strings that intents carry between the app's screens; a match needs the exact
     * string.
     */
    public static final String ACTION_TAKE_ME_HOME = "android.intent.action.rentatec.TAKE_ME_HOME";
    
    public static final String ACTION_EDIT_HOME = "android.intent.action.rentatec.EDIT_HOME";
    
    public static final String ACTION_ADD_INTERIM = "android.intent.action.rentatec.ADD_INTERIM";
    
    public static final String ACTION_ACTIVATE = "android.intent.action.rentatec.ACTION_ACTIVATE";
    
    public static final String ACTION_REGISTER = "android.intent.action.rentatec.ACTION_REGISTER";
    
    public static final String ACTION_SEARCH_COORDS_ON_MAP = "android.intent.action.rentatec.ACTION_SEARCH_COORDS_ON_MAP";
    
    public static final String ACTION_ADD_INTERIM_DIRECT_ACCESS = "android.intent.action.rentatec.ADD_INTERIM_DIRECT_ACCESS";
    
    public static final String ACTION_ADD_INTERIM_GOOGLE_LS = "android.intent.action.rentatec.ADD_INTERIM_GOOGLE_LS";
    
    public static final String ACTION_CHROMIUM_DISCOVER_CONTENT = "android.intent.action.rentatec.ACTION_CHROMIUM_DISCOVER_CONTENT";
    
    public static final String ACTION_CHECK_TRIAL_EXPIRED = "android.intent.action.rentatec.CHECK_TRIAL_EXPIRED";
    
    public static final String ACTION_VIEW_FAVOURITE = "android.intent.action.rentatec.VIEW_FAVOURITE";
    
    public static final String ACTION_VIEW_DST_ON_MAP = "android.intent.action.rentatec.VIEW_DST_ON_MAP";
    
    public static final String ACTION_VIEW_DST_ON_MAP_ADD_INTERIM = "android.intent.action.rentatec.VIEW_DST_ON_MAP_ADD_ITERIM";
    
    public static final String INTENT_KEY_INTENT = "intent";
    
    public static final String INTENT_EXTRA_KEY_GOOGLE_POINAME = "google_poi_name";
    
    /**
     * Calls equals on the constants, so a null action gives false instead of throwing.
     * ACTION_VIEW_DST_ON_MAP_ADD_INTERIM counts here too.
     */
    public static boolean isAddInterimDestinationAction(String action)
    {
        return (ACTION_ADD_INTERIM.equals(action) || ACTION_ADD_INTERIM_DIRECT_ACCESS.equals(action) || ACTION_VIEW_DST_ON_MAP_ADD_INTERIM.equals(action) || ACTION_ADD_INTERIM_GOOGLE_LS.equals(action));
    }
    
    /**
     * ACTION_VIEW_DST_ON_MAP_ADD_INTERIM makes this predicate and isAddInterimDestinationAction
     * both true, so a caller checking both must decide which takes priority.
     */
    public static boolean isViewDestinationOnMapAction(String action)
    {
        return (ACTION_VIEW_DST_ON_MAP.equals(action) || ACTION_VIEW_DST_ON_MAP_ADD_INTERIM.equals(action));
    }
}
