/*
 * Settings screen for navigation: distance unit, route options, speed-warning tolerances inside
 * and outside towns, and a speed-camera entry. The chosen distance unit decides which tolerance
 * list is offered, and which stored key (suffix _kmh or _mph) a tolerance is read from and saved
 * to, so each unit keeps its own choice. The speed-camera entry opens InfoScreen for a result.
 * onActivityResult() then shows or hides the speed-camera POI categories in the kernel catalog and
 * records the choice in the "install_preferences" file, which onResume() reads to drop the entry
 * after an uninstall. The screen needs a connected navigation kernel; without one it hands its
 * intent on and closes.
 */
package com.rentatec.navigator.hmi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.DistanceHelper;
import com.rentatec.navigator.util.PoiCategoryUtils;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Visibility;

public class NavigationSettingsPreferenceActivity extends PreferenceActivity {
    
    /**
     * Keys of the two tolerance list preferences declared in the XML resource, used with
     * findPreference().
     */
    private static final String KEY_WARN_SPEED_INSIDE_CITY = "warn_speed_inside_city";
    private static final String KEY_WARN_SPEED_OUTSIDE_CITY = "warn_speed_outside_city";
    
    /**
     * Request code that routes InfoScreen's result to the speed-camera branch of
     * onActivityResult().
     */
    private static final int REQ_CODE_SAFETY_CAM_INFO = 1;

    private AutoSummaryListPreference mWarnSpeedInsideCity;
    private AutoSummaryListPreference mWarnSpeedOutsideCity;

    private AutoSummaryListPreference mDistanceUnit;
    private AutoSummaryListPreference mRoutesOptions;
    
    private Preference mSafetyCameras;
    
    /**
     * Display labels and stored values for the tolerance lists in each unit.
     * loadSpeedToleranceEntries() builds them once and updateSpeedLimits() swaps them into the two
     * list preferences.
     */
    private String[] mToleranceKmhEntries;
    private String[] mToleranceMphEntries;
    private String[] mToleranceKmhEntryValues;
    private String[] mToleranceMphEntryValues;
    
    private Preference.OnPreferenceChangeListener mUnitsOnPrefChangeListener = new 
                                                    Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            // This listener runs before the ListPreference stores the new value, so the new mode
            // is parsed from newValue; mDistanceUnit.getValue() would still return the old unit
            // here. The lists and selected tolerances switch to the new unit at once.
            int mode = Integer.parseInt((String)newValue);
            updateSpeedLimits(mode);
            return true;
        }
        
    };
    
    private Preference.OnPreferenceChangeListener mInsideCityListPrefSummaryListener = new 
            Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The ListPreference still keeps the value under its own key because true is returned.
            // The copy written here, under the unit-specific key, is what updateSpeedLimits()
            // reads back.
            persistInsideCitySpeedTolerance((String) newValue);
            return true;
        }
    };
    
    private Preference.OnPreferenceChangeListener mOutsideCityListPrefSummaryListener = new 
            Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Same as the inside-city listener, for the outside-city tolerance.
            persistOutsideCitySpeedTolerance((String) newValue);
            return true;
        }
    };
    
    private Preference.OnPreferenceClickListener mSafetyCamsPrefListener = new Preference.OnPreferenceClickListener() {
        
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The extras configure InfoScreen: a title, a message, a checkbox showing the current
            // "speed_cams" state (true when never set), and an uninstall button with a
            // confirmation text and an intent to launch DeleteFilesActivity.
            Intent intent = new Intent(NavigationSettingsPreferenceActivity.this, InfoScreen.class);
            intent.putExtra("title", getString(R.string.TXT_POIWARNER_OPTION_TITLE));
            intent.putExtra("text_message", getString(R.string.TXT_INFO_ADVISE_FLASH_IPHONE));
            intent.putExtra("text_checkbox", getString(R.string.TXT_POIWARNER_OPTION_TITLE));
            intent.putExtra("text_button", getString(R.string.TXT_POIWARNER_UNINSTALL));
            
            SharedPreferences installPrefs = getSharedPreferences("install_preferences", MODE_PRIVATE);
            boolean speedCameras = installPrefs.getBoolean("speed_cams", true);
            
            intent.putExtra("checkbox_checked", speedCameras);
            intent.putExtra("text_confirm", getString(R.string.TXT_POIWARNER_UNINSTALL_CONFIRMATION));
            // The uninstall button deletes the camera files in this app's files directory (the constant
            // names the device's first user's).
            intent.putExtra("intent", new Intent(NavigationSettingsPreferenceActivity.this, DeleteFilesActivity.class).putExtra(
                    DeleteFilesActivity.INTENT_KEY_EXTRA_FILES_TO_DELETE, Constants.SPEED_CAMS_FILES_PATHS.replace(
                    "/data/data/" + getPackageName() + "/files", getFilesDir().getPath())));

            // Started for a result so onActivityResult() can apply the user's choice.
            NavigationSettingsPreferenceActivity.this.startActivityForResult(intent, REQ_CODE_SAFETY_CAM_INFO);
            
            return true;
        }
    };

    /**
     * Reads the unit currently selected in mDistanceUnit. Metres count as km/h and select
     * "inside_city_tolerance_kmh"; any other unit selects "inside_city_tolerance_mph". commit()
     * writes synchronously.
     */
    private void persistInsideCitySpeedTolerance(String valueString) {
        SharedPreferences pref = getPreferenceManager().getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        final int mode = Integer.parseInt(mDistanceUnit.getValue());
        boolean isKmh = (DistanceHelper.getNkUnit(mode, this) == NK_MeasurementUnit.UNIT_METER) ? true : false;

        if(isKmh) {
            editor.putString("inside_city_tolerance_kmh", valueString);
        } else {
            editor.putString("inside_city_tolerance_mph", valueString);
        }
        editor.commit();
    }

    /**
     * Same unit-to-key choice as persistInsideCitySpeedTolerance(), for the outside-city keys.
     */
    private void persistOutsideCitySpeedTolerance(String valueString) {
        SharedPreferences pref = getPreferenceManager().getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        final int mode = Integer.parseInt(mDistanceUnit.getValue());
        boolean isKmh = (DistanceHelper.getNkUnit(mode, this) == NK_MeasurementUnit.UNIT_METER) ? true : false;

        if(isKmh) {
            editor.putString("outside_city_tolerance_kmh", valueString);
        } else {
            editor.putString("outside_city_tolerance_mph", valueString);
        }
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NaviApp app = (NaviApp)getApplication();
        
        // Without a kernel connection the app is asked to relaunch this intent once connected, and
        // this instance finishes before inflating anything.
        if (!app.naviKernelConnected()) {
            app.startActivityWhenNaviKernelConnected(getIntent(), this);
            finish();
            return;
        }
        
        addPreferencesFromResource(R.xml.navigation_settings_preferences);
        
        // The casts rely on the XML declaring these keys as AutoSummaryListPreference.
        mDistanceUnit = (AutoSummaryListPreference) findPreference("distance_unit");
        mDistanceUnit.setOnPreferenceChangeListener(mUnitsOnPrefChangeListener);
        
        mRoutesOptions = (AutoSummaryListPreference) findPreference("my_routes_options");
        
        mWarnSpeedInsideCity = (AutoSummaryListPreference) findPreference(KEY_WARN_SPEED_INSIDE_CITY);
        mWarnSpeedInsideCity.setOnPreferenceChangeListener(mInsideCityListPrefSummaryListener);
        
        mWarnSpeedOutsideCity = (AutoSummaryListPreference) findPreference(KEY_WARN_SPEED_OUTSIDE_CITY);
        mWarnSpeedOutsideCity.setOnPreferenceChangeListener(mOutsideCityListPrefSummaryListener);
        
        SharedPreferences installPrefs = getSharedPreferences("install_preferences", MODE_PRIVATE);
        boolean uninstalledSpeedCams = 
                installPrefs.getBoolean("speed_cams_uninstalled", false);
        
        // The entry is created in code rather than XML so it can be left out once speed cameras
        // have been uninstalled.
        if (!uninstalledSpeedCams) {
            mSafetyCameras = new Preference(this);
            mSafetyCameras.setKey("speed_cams");
            mSafetyCameras.setTitle(R.string.TXT_POIWARNER_OPTION_TITLE);
            mSafetyCameras.setOnPreferenceClickListener(mSafetyCamsPrefListener);
            PreferenceGroup generalOptions = (PreferenceGroup) findPreference("general_options");
            generalOptions.addPreference(mSafetyCameras);
        }
        
        // Must run before updateSpeedLimits(), which reads the arrays built here.
        loadSpeedToleranceEntries();
        updateSpeedLimits(Integer.parseInt(mDistanceUnit.getValue()));
        
        setPreferenceView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences installPrefs = getSharedPreferences("install_preferences", MODE_PRIVATE);
        boolean uninstalledSpeedCams = 
                installPrefs.getBoolean("speed_cams_uninstalled", false);
        // onActivityResult() runs before onResume(), so after the uninstall button this already
        // sees the new flag and removes the entry. mSafetyCameras is null when onCreate() did not
        // add it.
        if (uninstalledSpeedCams && mSafetyCameras != null) {
            PreferenceGroup generalOptions = (PreferenceGroup) findPreference("general_options");
            generalOptions.removePreference(mSafetyCameras);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQ_CODE_SAFETY_CAM_INFO:
            NaviApp app = (NaviApp) getApplication();
            NK_IPoiCatalog catalog = app.getNaviKernel().getPoiCatalog();
            SharedPreferences installPrefs = getSharedPreferences("install_preferences", MODE_PRIVATE);
            SharedPreferences.Editor edit = installPrefs.edit();
            NK_IPoiCategory category;
            // Checkbox ticked: every speed-camera category found in the catalog is made visible
            // and the choice is stored.
            if (resultCode == InfoScreen.INFO_RESULT_CHECKED) {// yes
                edit.putBoolean("speed_cams", true);
                for (final int i : PoiCategoryUtils.SPEED_CAMS_IDS) {
                    category = catalog.getCategory(i);
                    if (category != null) {
                        category.setVisibility(NK_Visibility.VISIBILITY_TRUE);
                    }
                }
                
            } else if (resultCode == InfoScreen.INFO_RESULT_NOT_CHECKED || resultCode == InfoScreen.INFO_RESULT_BUTTON_OK) { // no or uninstall
                // Unticked or uninstall: the same categories are hidden. Categories missing from
                // the catalog are skipped.
                edit.putBoolean("speed_cams", false);
                for (final int i : PoiCategoryUtils.SPEED_CAMS_IDS) {
                    category = catalog.getCategory(i);
                    if (category != null) {
                        category.setVisibility(NK_Visibility.VISIBILITY_FALSE);
                    }
                }
                // Only the uninstall button sets this flag, which makes onCreate() and onResume()
                // leave the entry out.
                if (resultCode == InfoScreen.INFO_RESULT_BUTTON_OK) { // mark as uninstalled
                    edit.putBoolean("speed_cams_uninstalled", true);
                }
            }
            // Any other result code still commits, but with no edits made.
            edit.commit();
            
            break;

        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    private void setPreferenceView() {
        getListView().setBackgroundColor(Color.BLACK);
        getListView().setKeepScreenOn(true);
    }

    /**
     * Returns true only for -1; every other value is taken as a real limit.
     */
    public static boolean isSpeedLimitEqualsNever(int limitMs) {
        return (limitMs == -1) ? true : false;
    }

    /**
     * The last value in each array is labelled with the "never" text, and every other value gets
     * the unit text appended. Example: values "5", "10" and a final one give labels "5 " plus the
     * km/h text, "10 " plus it, and then the never text. Each array must have at least one
     * element, since the last slot is written outside the loop.
     */
    private void loadSpeedToleranceEntries() {
        Resources r = getResources();
        mToleranceKmhEntryValues = r.getStringArray(R.array.speed_limits_tolerance_kmh);
        mToleranceMphEntryValues = r.getStringArray(R.array.speed_limits_tolerance_mph);
        String kmh = r.getString(R.string.TXT_KMH);
        String mph = r.getString(R.string.TXT_MPH);
        int i;
        mToleranceKmhEntries = new String[mToleranceKmhEntryValues.length];
        // The loop stops one element short, so i ends on the last index, which is used just below.
        for (i = 0; i < mToleranceKmhEntryValues.length - 1; i++){
            mToleranceKmhEntries[i] = mToleranceKmhEntryValues[i] + " " + kmh;
        }
        mToleranceKmhEntries[i] = r.getString(R.string.TXT_WARN_SPEED_NEVER);
        mToleranceMphEntries = new String[mToleranceMphEntryValues.length];
        for (i = 0; i < mToleranceMphEntryValues.length - 1; i++){
            mToleranceMphEntries[i] = mToleranceMphEntryValues[i] + " " + mph;
        }
        mToleranceMphEntries[i] = r.getString(R.string.TXT_WARN_SPEED_NEVER);
    }

    /**
     * Picks the km/h or mph arrays from the unit, installs them in both lists, and selects each
     * tolerance stored under the unit-specific key. When a key has never been stored, the resource
     * default for that unit is used.
     */
    private void updateSpeedLimits(final int mode) {
        Resources r = getResources();
        String[] entries;
        
        boolean isKmh = (DistanceHelper.getNkUnit(mode, this) == NK_MeasurementUnit.UNIT_METER) ? true : false;
        entries = isKmh ? mToleranceKmhEntries : mToleranceMphEntries;
        String[] entryValues = isKmh ? mToleranceKmhEntryValues : mToleranceMphEntryValues;
        
        mWarnSpeedInsideCity.setEntries(entries);
        mWarnSpeedInsideCity.setEntryValues(entryValues);
        
        mWarnSpeedOutsideCity.setEntries(entries);
        mWarnSpeedOutsideCity.setEntryValues(entryValues);
        
        SharedPreferences pref = getPreferenceManager().getSharedPreferences();
        
        String insideTolerance;
        String outsideTolerance;
        
        if (isKmh) {
            insideTolerance = pref.getString("inside_city_tolerance_kmh", r.getString(R.string.default_inside_city_speed_limit_tolerance_kmh));
            outsideTolerance = pref.getString("outside_city_tolerance_kmh", r.getString(R.string.default_outside_city_speed_limit_tolerance_kmh));
        } else {
            insideTolerance = pref.getString("inside_city_tolerance_mph", r.getString(R.string.default_inside_city_speed_limit_tolerance_mph));
            outsideTolerance = pref.getString("outside_city_tolerance_mph", r.getString(R.string.default_outside_city_speed_limit_tolerance_mph));
        }
        
        // ListPreference.setValue() also saves the value under the preference's own key and
        // updates the selection shown.
        mWarnSpeedInsideCity.setValue(insideTolerance);
        mWarnSpeedOutsideCity.setValue(outsideTolerance);
    }

}
