/*
 * Shows route options as preferences and reports the user's choice to the caller through the
 * activity result: block a stretch ahead, release a block, skip the next interim destination, or
 * add one. Which options appear depends on intent extras: whether unblocking is possible, whether
 * navigation stopped, the route length and the number of destinations. Block entries are built
 * from a distance table in the kernel's measurement unit and mapped back to a distance on
 * selection. While open it observes the shared NavigationStatus and disables the block or unblock
 * option once guidance stops.
 */
package com.rentatec.navigator.hmi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.ValueFormatter;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_MeasurementUnit;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class RouteActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener, Observer {
    private static final String PREF_BLOCK_ROAD = "option_block_road";

    private static final String PREF_UNBLOCK_ROAD = "option_unblock_road";

    private static final String PREF_ADD_INTERIM_DESTINATION = "add_interim_destination";

    private static final String PREF_SKIP_INTERIM_DESTINATION = "skip_interim_destination";

    /**
     * Block distances in meters; onPreferenceChange divides by 1000, so 500 is sent as 0.5.
     */
    private static final float[] DISTANCE_KM = new float[] { //
    500.0f, 1000.0f, 5000.0f, 10000.0f, 15000.0f, 20000.0f };

    /**
     * Block distances in feet; dividing by MILE_TO_FEET turns 2640 into 0.5 and 158400 into 30.
     */
    private static final float[] DISTANCE_MILE = new float[] { //
    2640.0f, 5280.0f, 26400.0f, 52800.0f, 79200.0f, 158400.0f };

    private static final int MILE_TO_FEET = 5280;
    /**
     * Equals the length of both distance tables, which the entry loop indexes up to this count.
     */
    private static final int MAX_BLOCK_ENTRIES_NUMBER = 6;

    public static final String EXTRA_KEY_NAVIGATION_STOPPED = "navigation_stopped";

    public static final String EXTRA_KEY_CAN_UNBLOCK = "can_unblock";

    public static final String EXTRA_KEY_NUM_DESTINATIONS = "num_destinations";

    /**
     * Active route length, used to build the entries of the 'block' menu
     */
    public static final String EXTRA_KEY_ROUTE_LENGTH = "route_length";

    public static final String EXTRA_KEY_SKIP_NEXT_INTERIM_DST = "skip_next_interim_destination";

    /**
     * Result code indicating blocking releasing
     */
    public static final int CODE_RELEASING_BLOCKING = RESULT_FIRST_USER + 1;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        NaviApp app = (NaviApp) getApplication();
        if (!app.naviKernelConnected()) {
            finish();
        } else {
            mNavigationStatus = NavigationStatus.getInstance();
            mNavigationStatus.addObserver(this);

            mNaviKernel = app.getNaviKernel();
            mCurrentMeasurementUnit = mNaviKernel.getSettings().getMeasurementUnit();

            addPreferencesFromResource(R.xml.route_opt_profile);

            Intent intent = getIntent();
            boolean canUnblock = intent.getBooleanExtra(EXTRA_KEY_CAN_UNBLOCK, false);
            boolean navigationStopped = intent.getBooleanExtra(EXTRA_KEY_NAVIGATION_STOPPED, false);
            // Only one of the unblock and block preferences is added, so one of mUnBlockPreference
            // and mBlockList stays null; update relies on that.
            if (canUnblock && !navigationStopped) {
                addPreferencesFromResource(R.xml.route_opt_unblock);

                mUnBlockPreference = findPreference(PREF_UNBLOCK_ROAD);
                mUnBlockPreference.setOnPreferenceClickListener(this);
            } else {
                addPreferencesFromResource(R.xml.route_opt_block);
                mBlockList = (ListPreference) findPreference(PREF_BLOCK_ROAD);
                // With navigation stopped the block list is shown disabled and never receives
                // entries.
                if (navigationStopped) {
                    mBlockList.setEnabled(false);
                } else {
                    // The route length is compared directly with the table values, so it must be
                    // in meters for metric units and in feet otherwise.
                    int routeLength = getIntent().getIntExtra(EXTRA_KEY_ROUTE_LENGTH, 0);
                    if (NK_MeasurementUnit.UNIT_METER == mCurrentMeasurementUnit) {
                        initBlockEntries(routeLength, mCurrentMeasurementUnit, DISTANCE_KM);
                    } else {
                        initBlockEntries(routeLength, mCurrentMeasurementUnit, DISTANCE_MILE);
                    }
                }
            }

            int numTargets = getIntent().getIntExtra(EXTRA_KEY_NUM_DESTINATIONS, 1);
            if (numTargets - 1 < Constants.MAX_INTERIM_DESTINATIONS) {
                // -1 for the final dest
                addPreferencesFromResource(R.xml.route_opt_add_interim);
                mAddInterimDestination = findPreference(PREF_ADD_INTERIM_DESTINATION);
                mAddInterimDestination.setOnPreferenceClickListener(this);
            }

            // More than one destination means at least one interim stop exists that can be
            // skipped.
            if (numTargets > 1) {
                addPreferencesFromResource(R.xml.route_opt_skip_interim);
                mSkipInterimDestination = findPreference(PREF_SKIP_INTERIM_DESTINATION);
                mSkipInterimDestination.setOnPreferenceClickListener(this);
            }

            getListView().setBackgroundColor(Color.BLACK);
            getListView().setKeepScreenOn(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The observer is registered only when the kernel was connected in onCreate, so the field
        // can be null here.
        if (mNavigationStatus != null) {
            mNavigationStatus.deleteObserver(this);
        }
        super.onDestroy();
    }

    /**
     * Table values shorter than the route are added in order up to the first one that is not; a
     * 7000 m route gives 500, 1000 and 5000 m. If none fits, a single entry rounded down from the
     * route length is offered instead.
     */
    private void initBlockEntries(int routeLength, NK_MeasurementUnit measurementUnit, //
            float distanceMeasure[]) {
        if (!isInHighWay()) {
            ArrayList<CharSequence> entries = new ArrayList<CharSequence>();

            if (routeLength > 0) {
                ValueFormatter valueFormatter = ValueFormatter.getInstance(this);
                for (int i = 0; i < MAX_BLOCK_ENTRIES_NUMBER; ++i) {
                    if (distanceMeasure[i] < routeLength) {
                        entries.add(valueFormatter.formatDistance(measurementUnit, distanceMeasure[i]));
                    } else {
                        break;
                    }
                }

                // Fallback for short routes: a 300 m route fits no table value and gets one 300 m
                // entry, remembered in mFallbackBlockDistance for onPreferenceChange.
                if (entries.size() < 1) {
                    int maxBlockableDistance = getMaxBlockableDistance(routeLength);
                    if (maxBlockableDistance > 0) {
                        entries.add(valueFormatter.formatDistance(measurementUnit, maxBlockableDistance));
                        mFallbackBlockDistance = maxBlockableDistance;
                    }
                }
            }

            if (entries.size() > 0) {
                mBlockEntries = entries.toArray(new CharSequence[entries.size()]);
                // Entry values equal the displayed labels, so onPreferenceChange finds the index
                // by string match; not persisting keeps the choice out of shared preferences.
                mBlockList.setEntries(mBlockEntries);
                mBlockList.setEntryValues(mBlockEntries);
                mBlockList.setOnPreferenceChangeListener(this);
                mBlockList.setPersistent(false);
                mBlockList.setEnabled(true);
            } else {
                // A route length of zero, or one under 10, leaves no entry and a disabled list.
                mBlockList.setEnabled(false);
            }
        }
    }

    /**
     * Rounds down to hundreds from 100 up and to tens from 10 up: 1234 gives 1200, 57 gives 50 and
     * 7 gives 0.
     */
    private static int getMaxBlockableDistance(int routeLength) {
        if (routeLength >= 100) {
            return (routeLength / 100) * 100;
        } else if (routeLength >= 10) {
            return (routeLength / 10) * 10;
        } else {
            return 0;
        }
    }

    private boolean isInHighWay() {
        // always reports not being on a highway
        return false;
    }

    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();

        // Unblocking returns the dedicated result code without extras.
        if (preference == mUnBlockPreference) {
            // ask the caller to release the blocking
            setResult(CODE_RELEASING_BLOCKING);
            finish();
        } else if (preference == mSkipInterimDestination) {
            intent.putExtra(EXTRA_KEY_SKIP_NEXT_INTERIM_DST, true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (preference == mAddInterimDestination) {
            intent.setClass(this, AddInterimDestinationActivity.class);
            startActivityForResult(intent, 0);
        }

        return true;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (mBlockList == preference) {
            String str = newValue.toString();
            // The chosen entry's index maps back into the distance table, sending km or miles:
            // 5000 m gives 5.0. The fallback rounded entry sends its own distance.
            for (int i = 0; i < mBlockEntries.length; ++i) {
                // The first entry whose label equals the chosen value decides the index; a 300 m
                // fallback entry is sent as 0.3.
                if (mBlockEntries[i].equals(str)) {
                    Intent intent = new Intent();
                    if (mCurrentMeasurementUnit == NK_MeasurementUnit.UNIT_METER) {
                        intent.putExtra("block", (mFallbackBlockDistance > 0 ? mFallbackBlockDistance : DISTANCE_KM[i]) / 1000);
                    } else {
                        intent.putExtra("block", (mFallbackBlockDistance > 0 ? mFallbackBlockDistance : DISTANCE_MILE[i]) / MILE_TO_FEET);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;
                }
            }
        }

        // True is returned even when no entry matched; as the list is not persistent, nothing is
        // stored.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request returning RESULT_OK, here only the add-interim one, ends this activity with
        // RESULT_OK and no extras.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    // /////////////////////////////////////////////////////////
    // member fields
    // /////////////////////////////////////////////////////////
    private NK_MeasurementUnit mCurrentMeasurementUnit;

    private NK_INaviKernel mNaviKernel;

    private ListPreference mBlockList;

    private Preference mUnBlockPreference;

    private Preference mAddInterimDestination;

    private Preference mSkipInterimDestination;

    /**
     * Same order as the leading entries of the active distance table, or the single fallback
     * entry.
     */
    private CharSequence[] mBlockEntries;

    /** The rounded route length of the fallback block entry; 0 when the table entries are offered. */
    private float mFallbackBlockDistance;

    private NavigationStatus mNavigationStatus;

    /**
     * Only GUIDANCE_STATE_UPDATED notifications are handled, and data must be an Integer. Once
     * guidance has stopped, whichever of the two block preferences exists is disabled, with
     * runOnUiThread putting the change on the UI thread whichever thread notifies.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (((Integer) data).intValue() == NavigationStatus.GUIDANCE_STATE_UPDATED) {
            if (!mNavigationStatus.isGuiding()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mUnBlockPreference != null) {
                            mUnBlockPreference.setEnabled(false);
                        } else if (mBlockList != null) {
                            mBlockList.setEnabled(false);
                        }
                    }
                });
            }
        }

    }
}
