/*
 * Keeps a single per-process controller that drives the kernel's view control, auto map options
 * and drawing options for perspective, orientation and day/night style. initInstance must run once
 * with a kernel before getInstance returns non-null; later initInstance calls ignore their
 * arguments. The perspective methods turn the stored display mode and the route speed profile into
 * an angle plus course-up or north-up orientation. The day/night methods store the last
 * recommended style in mLastAutoMapStyle, so automatic updates do not override a manual toggle
 * until the recommendation changes.
 */
package com.rentatec.navigator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.rentatec.navigator.R;
import com.rentatec.nk.iface.NK_IAutoMapOptions;
import com.rentatec.nk.iface.NK_IDrawingEngine;
import com.rentatec.nk.iface.NK_IDrawingOptions;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_MapOrientation;
import com.rentatec.nk.iface.NK_MapStyle;
import com.rentatec.nk.iface.NK_VehicleType;

public class NkMapViewControl {

    private static NkMapViewControl sInstance;

    private Context mContext;
    private NK_INaviKernel mNaviKernel;
    private NK_IDrawingEngine mDrawingEngine;
    private NK_IViewControl mViewControl;

    private NK_IDrawingOptions mDrawingOptions;

    /**
     * The auto map options instance associated with the current drawing engine
     */
    private NK_IAutoMapOptions mAutoMapOptions;

    /**
     * The default {@link SharedPreferences} instance holding the map display mode.
     */
    private SharedPreferences mDefaultSharedPreferences;

    /**
     * The map style last set from the recommended style of a position
     */
    private NK_MapStyle mLastAutoMapStyle;

    /**
     * The trimmed resource default for map_display_mode; like the stored value, it must parse as
     * an integer.
     */
    private final String mDefaultMapDisplayMode;

    /**
     * The engine, view control and option objects are fetched once from the first kernel and
     * reused by every later call.
     */
    private NkMapViewControl(NK_INaviKernel naviKernel, Context context) {
        mNaviKernel = naviKernel;
        mContext = context;
        mDrawingEngine = mNaviKernel.getDrawingEngine();
        mViewControl = mDrawingEngine.getViewControl();

        mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        mAutoMapOptions = mDrawingEngine.getAutoMapOptions();
        mDrawingOptions = mDrawingEngine.getDrawingOptions();

        mDefaultMapDisplayMode = context.getString(R.string.pref_navigation_map_default)
                .trim();
    }

    public static synchronized NkMapViewControl initInstance(NK_INaviKernel naviKernel,
            Context context) {
        // Only the first call builds the instance; later calls return it even when given a
        // different kernel or context.
        if (sInstance == null) {
            sInstance = new NkMapViewControl(naviKernel, context);
        }
        return sInstance;
    }

    /**
     * Returns null until initInstance has run.
     */
    public static NkMapViewControl getInstance() {
        return sInstance;

    }

    /**
     * Constants defining the navigator perspective
     */

    private static final float PERSPECTIVE_ANGLE_3D_PORTRAIT = 65.0f;

    private static final float PERSPECTIVE_ANGLE_3D_LANDSCAPE = 63.0f;

    private static final float PERSPECTIVE_ANGLE_2D = 0.0f;

    /**
     * Values of map_display_mode as stored in preferences; any other number is treated like
     * north-up 2D.
     */
    private static final int MAP_3D = 0;

    private static final int MAP_2D = 1;

    private static final int MAP_2D_NORTH_AT_TOP = 2;

    public void setAutoMapPerspectiveAngle() {
        int orientation = mContext.getResources()
                .getConfiguration().orientation;

        int mode;
        // The pedestrian profile always uses north-up 2D, whatever mode is stored.
        if (!RouteProfileHelper.getInstance(mContext).getSpeedProfile().equals(
                NK_VehicleType.VEHICLE_PEDESTRIAN)) {
            String modeValue = mDefaultSharedPreferences.getString(
                    "map_display_mode", mDefaultMapDisplayMode);
            // parseInt throws NumberFormatException if the stored or default value is not a
            // decimal integer.
            mode = Integer.parseInt(modeValue);
        } else {
            // if pedestrian mode change to north at top map display
            mode = MAP_2D_NORTH_AT_TOP;
        }

        // For example, mode 0 sets 63 degrees course-up in landscape and 65 in portrait; mode 1
        // sets 0 degrees course-up; mode 2 or any other value sets 0 degrees north-up.
        if (mode == MAP_3D) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mViewControl.setPerspectiveAngle(PERSPECTIVE_ANGLE_3D_LANDSCAPE);
            } else {
                mViewControl.setPerspectiveAngle(PERSPECTIVE_ANGLE_3D_PORTRAIT);
            }
            mAutoMapOptions.setMapOrientation(NK_MapOrientation.ORIENT_COURSE);
        } else if (mode == MAP_2D) {
            mViewControl.setPerspectiveAngle(PERSPECTIVE_ANGLE_2D);
            mAutoMapOptions.setMapOrientation(NK_MapOrientation.ORIENT_COURSE);
        } else {
            mViewControl.setPerspectiveAngle(PERSPECTIVE_ANGLE_2D);
            mAutoMapOptions.setMapOrientation(NK_MapOrientation.ORIENT_NORTH);
        }
    }

    public void setOverviewModePerspectiveAngle() {
        mViewControl.setPerspectiveAngle(PERSPECTIVE_ANGLE_2D);
        mAutoMapOptions.setMapOrientation(NK_MapOrientation.ORIENT_NORTH);
    }

    /**
     * True for any positive angle, so it is false after setOverviewModePerspectiveAngle or in the
     * 2D modes.
     */
    public boolean isIn3dPerspective() {
        float perspectiveAngle = mViewControl.getPerspectiveAngle();
        if (perspectiveAngle > 0) {
            return true;
        }
        return false;

    }

    /**
     * Update the map style depending on the current position and trigger a
     * redraw if style has changed.
     *
     * @param position the position currently used for the comparison
     */
    public void updateDayNightStyle(NK_IPosition position) {
        // A negative HDOP on the position skips the update entirely.
        if (mNaviKernel == null || position == null || position.getHdop() < 0.0f) {
            return;
        }

        NK_MapStyle newStyle = position.getRecommendedMapStyle();

        // Compared with the last recommended style, not the drawn one. If NIGHT was recommended
        // and the user toggled to DAY, further NIGHT recommendations keep DAY until the
        // recommendation changes. While mLastAutoMapStyle is still null, the first call applies
        // its style.
        if (!newStyle.equals(mLastAutoMapStyle)) {
            mDrawingOptions.setMapStyle(newStyle);
            mLastAutoMapStyle = newStyle;
            mDrawingEngine.redraw();
        }
    }

    /**
     * Sets the auto map style depending on the last known position, or to day
     * style if no position is known.
     */
    public void initDayNightStyle() {
        // Sets the style without a redraw. Recording the recommendation means the next
        // updateDayNightStyle redraws only on an actual change.
        NK_IPosition position = mNaviKernel.getGpsReceiver().getLastPosition();

        if (position != null) {
            NK_MapStyle recommendedMapStyle = position.getRecommendedMapStyle();
            NK_MapStyle oldStyle = mDrawingOptions.getMapStyle();
            if (!recommendedMapStyle.equals(oldStyle)) {
                mDrawingOptions.setMapStyle(recommendedMapStyle);
            }
            mLastAutoMapStyle = recommendedMapStyle;
        } else {
            mDrawingOptions.setMapStyle(NK_MapStyle.STYLE_DAY);
            mLastAutoMapStyle = NK_MapStyle.STYLE_DAY;
        }
    }

    public void toggleDayNight() {
        NK_MapStyle mapStyle = mDrawingOptions.getMapStyle();
        // Any style other than STYLE_DAY switches to day. mLastAutoMapStyle is not touched, so the
        // manual choice lasts until the recommendation changes.
        mDrawingOptions.setMapStyle(mapStyle == NK_MapStyle.STYLE_DAY ? NK_MapStyle.STYLE_NIGHT
                : NK_MapStyle.STYLE_DAY);
        mDrawingEngine.redraw();
    }

}
