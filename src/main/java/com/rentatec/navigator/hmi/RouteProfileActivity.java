/*
 * Shows the route profile preferences from the route_profile resource and keeps them consistent
 * with the chosen speed profile. A change listener on the speed profile disables the four car-only
 * options for bicycle or pedestrian and enables them for any other profile. For car, truck and
 * motorbike it also presets the route type. onResume repeats the disabling for a stored bicycle or
 * pedestrian profile, so the screen matches the saved value. Without a navigation kernel
 * connection, onCreate finishes before any preference is looked up.
 */
package com.rentatec.navigator.hmi;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.RouteProfileHelper;

public class RouteProfileActivity extends PreferenceActivity {
    private AutoSummaryListPreference mSpeedProfile, mRouteType, mMotorways, mTollRoads;
    private Preference mResidentsOnlyStreets;
    private NaviApp mApp;

    /**
     * Returning true lets the preference store the new value. Choosing truck, for example, enables
     * the car-only options and sets route type to the fast value. Profiles not named in the switch
     * keep the current route type.
     */
    private Preference.OnPreferenceChangeListener mSpeedProfileListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            /* Speed profiles 3 and 4 disable the car-only route options */
            int speedProfile = Integer.parseInt((String) newValue);
            if (speedProfile == Constants.SPEED_PROF_BICYCLE || speedProfile == Constants.SPEED_PROF_PEDESTRIAN)
                RouteProfileActivity.this.enableCarOnlyRouteProfiles(false);
            else
                RouteProfileActivity.this.enableCarOnlyRouteProfiles(true);
            
            switch (speedProfile)
            {
                case Constants.SPEED_PROF_ORDINARY_CAR:
                    mRouteType.setValue(Integer.toString(Constants.ROUTE_TYPE_OPTIMUM));
                    break;
                case Constants.SPEED_PROF_TRUCK:
                    mRouteType.setValue(Integer.toString(Constants.ROUTE_TYPE_FAST));
                    break;
                case Constants.SPEED_PROF_MOTORBIKE:
                    mRouteType.setValue(Integer.toString(Constants.ROUTE_TYPE_SCENIC));
                    break;
                default:      
                    break;
            }
            
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = (NaviApp) getApplication();
        // Without a kernel connection the activity closes at once and the preference fields stay
        // null.
        if (!mApp.naviKernelConnected()) {
            finish();
        } else {
            addPreferencesFromResource(R.xml.route_profile);
            
            RouteProfileHelper helper = RouteProfileHelper.getInstance(this);
            mSpeedProfile = (AutoSummaryListPreference) findPreference(helper.PREF_KEY_SPEED_PROFILE);
            mSpeedProfile.setOnPreferenceChangeListener(mSpeedProfileListener);
            mRouteType = (AutoSummaryListPreference) findPreference(helper.PREF_KEY_ROUTING_TYPES);
            mMotorways = (AutoSummaryListPreference) findPreference(helper.PREF_KEY_HIGH_WAY);
            mTollRoads = (AutoSummaryListPreference) findPreference(helper.PREF_KEY_TOLLROAD);
            mResidentsOnlyStreets = findPreference(helper.PREF_KEY_RESIDENTS_ONLY_STREETS);

            // Gives the list a black background and keeps the screen on while the activity is
            // shown.
            getListView().setBackgroundColor(Color.BLACK);
            getListView().setKeepScreenOn(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Uses the same check as onCreate, because the preference fields are set only when the
        // kernel was connected. Only disabling happens here; enabling is left to the listener.
        if (mApp.naviKernelConnected()) {
            String value = mSpeedProfile.getValue();
            if (value != null) {
                int speedProfile = Integer.parseInt(value);
    
                /* Speed profiles 3 and 4 disable the car-only route options */
                if (speedProfile == Constants.SPEED_PROF_BICYCLE || speedProfile == Constants.SPEED_PROF_PEDESTRIAN)
                    enableCarOnlyRouteProfiles(false);
            }
        }
    }
    
    /**
     * Toggles route type, motorways, toll roads and residents-only streets together, so all four
     * must have been found in onCreate.
     */
    private void enableCarOnlyRouteProfiles(boolean enabled)
    {
        mRouteType.setEnabled(enabled);
        mMotorways.setEnabled(enabled);
        mTollRoads.setEnabled(enabled);
        mResidentsOnlyStreets.setEnabled(enabled);
    }
}
