/*
 * Shows the kernel's map in navigation mode and keeps a GPS bar, a speed text and a street line in
 * step with the kernel's position stream. onCreate binds the map view to the kernel. onResume and
 * onPause then pair map showing and hiding with attaching and detaching the position listener, and
 * both first check the connection again. Each position is read on the thread that delivers it, and
 * only the finished strings and flags are posted to the UI thread. The options menu reuses the
 * navigation menu, handles route profile and quit itself, and passes every other item to the
 * shared map menu helper.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.widget.MapView;
import com.rentatec.navigator.util.CommonMapMenuHelper;
import com.rentatec.navigator.util.Logger;
import com.rentatec.navigator.util.NkMapViewControl;
import com.rentatec.navigator.util.ValueFormatter;
import com.rentatec.nk.iface.NK_ICurveInfo;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IPositionListener;
import com.rentatec.nk.iface.NK_ISpeedCamera;
import com.rentatec.nk.iface.NK_IStreetSegment;

/**
 * Map that follows the current position, without a route. A GPS bar shows the speed, or a no-GPS
 * bar the missing fix, and the bottom line the street at the position. The options menu is the
 * map menu of the navigation screen without its route items.
 */
public class ShowMapActivity extends Activity
{
    private NaviApp mApp;
    /**
     * Set once in onCreate after the connection check, and used later only behind a fresh
     * naviKernelConnected() test.
     */
    private NK_INaviKernel mNaviKernel;
    private MapView mMapView;

    /**
     * Exactly one of these two bars is visible at a time, and showGpsBar is the only place that
     * switches them.
     */
    private View mHasGpsBar;
    private View mNoGpsBar;
    private TextView mSpeedText;
    private TextView mDestinationText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mApp = (NaviApp) getApplication();
        if (!mApp.naviKernelConnected())
        {
            mApp.startActivityWhenNaviKernelConnected(getIntent(), this);
            finish();
            return;
        }
        mNaviKernel = mApp.getNaviKernel();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_map);

        mHasGpsBar = findViewById(R.id.has_gps_bar);
        mNoGpsBar = findViewById(R.id.no_gps_bar);
        mSpeedText = (TextView) findViewById(R.id.speed_text);
        mDestinationText = (TextView) findViewById(R.id.destination_text);

        mMapView = (MapView) findViewById(R.id.map_view);
        // The navigation mode keeps the map centred on the position.
        mMapView.setNkParams(mNaviKernel, MapView.MODE_NAVIGATION);

        // no fix is known before the first position arrives
        showGpsBar(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // When the kernel has gone, neither the map nor the GPS receiver is touched.
        if (mApp.naviKernelConnected())
        {
            mMapView.onShow();
            // The listener is attached after the map is shown, and onPause does the reverse: it
            // detaches before hiding, so updates only arrive while the map is shown.
            mNaviKernel.getGpsReceiver().attachListener(mPositionListener);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mApp.naviKernelConnected())
        {
            mNaviKernel.getGpsReceiver().detachListener(mPositionListener);
            mMapView.onHide();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no room in the layout.
     */
    private void showGpsBar(boolean hasFix)
    {
        mHasGpsBar.setVisibility(hasFix ? View.VISIBLE : View.GONE);
        mNoGpsBar.setVisibility(hasFix ? View.GONE : View.VISIBLE);
    }

    /**
     * As a field initialiser, the listener exists before onCreate runs, so onResume can always
     * attach the same instance that onPause later detaches.
     */
    private NK_IPositionListener mPositionListener = new NK_IPositionListener()
    {

        @Override
        public void positionUpdated(final NK_IPosition position)
        {
            // The kernel is asked here, off the UI thread; a negative HDOP means no fix.
            final boolean hasFix = position.getHdop() >= 0.0;
            // Without a fix the speed is the empty string, which clears the old speed text instead
            // of leaving a stale value.
            final String speed = hasFix ? ValueFormatter.getInstance(ShowMapActivity.this).formatSpeed(
                    position.getSpeed()) : "";
            final NK_IStreetSegment segment = position.getStreetSegment();
            // With no segment, street stays null and the line keeps its last text. A segment with
            // an empty street name shows its road number instead.
            final String street = (segment == null) ? null
                    : TextUtils.isEmpty(segment.getStreetName()) ? segment.getRoadNumber() : segment.getStreetName();

            // Only final locals cross into the Runnable, so the views are changed only on the UI
            // thread.
            runOnUiThread(new Runnable()
            {
                public void run()
                {
                    showGpsBar(hasFix);
                    mSpeedText.setText(speed);
                    // A null street leaves the previous street name on screen.
                    if (street != null)
                    {
                        mDestinationText.setText(street);
                    }
                    NkMapViewControl.getInstance().updateDayNightStyle(position);
                }
            });
        }

        @Override
        public boolean synchronize(int identifier)
        {
            // The listener always answers false here, and it ignores curves and speed cameras.
            return false;
        }

        @Override
        public void curveDetected(NK_ICurveInfo curve)
        {
        }

        @Override
        public void speedCameraDetected(NK_ISpeedCamera camera)
        {
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.navigation_menu, menu);
        // without a route the route items have nothing to act on
        menu.removeItem(R.id.menu_poi_on_route);
        menu.removeItem(R.id.menu_routing);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.menu_route_profile:
            startActivity(new Intent(this, RouteProfileActivity.class));
            return true;

        // GPS and log recording are stopped first, because nothing after killProcess runs; the
        // return true is never effectively reached.
        case R.id.menu_quit_app:
            // the same clean-up as quitting from the main menu
            mApp.getGps().stop();
            Logger.stopRecording();
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;

        default:
            // Any item not handled above, including unknown ids, goes to the shared helper, and
            // its answer is returned as the result.
            return CommonMapMenuHelper.onOptionsItemSelected(item, this);
        }
    }
}
