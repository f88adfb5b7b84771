/*
 * Shows the last GPS position, the speed and the device clock time, refreshed every second, and
 * lets the user save the current position as a destination. mGpsInfoUpdateRunnable reposts itself
 * on mHandler while mIsRunning is true; onResume sets the flag and starts the loop, and onPause
 * clears it so the next run ends the loop. The save button starts a point search at the last
 * position with this activity as listener. searchFinished opens SaveDestinationActivity with the
 * first found location or shows a no-results message, and posts EndOfSearch to detach the listener
 * and clear mSearchNode so another search can start.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.ValueFormatter;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_MeasurementUnit;

public class GpsInfoActivity extends Activity 
    implements OnClickListener, NK_ISearchListener
{

    private NK_INaviKernel mNaviKernel;
    private NK_IPosition mPosition;
    private TextView mTimeView;
    private TextView mLongitude;
    private TextView mLatitude;
    private TextView mSpeed;
    private Button mSaveButton;
    private Time mTime;
    private String mGpsTimeFormat;
    /**
     * Non-null only while a point search is pending; onClick starts no new search until
     * EndOfSearch clears it.
     */
    NK_ISearchNode mSearchNode;
    /**
     * Created and shown in onClick, dismissed and cleared in searchFinished.
     */
    private ProgressDialog mProgressDialog;
    private Handler mHandler = new Handler();
    /**
     * Gate for the refresh loop: a run that finds it false does not repost itself.
     */
    private boolean mIsRunning;
    private NaviApp mApp;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (NaviApp) getApplication();
        // Without a kernel connection no views are set up; onResume checks the connection again,
        // so the loop never runs over missing views.
        if (!mApp.naviKernelConnected()) {
            finish();
        } else {
            // Window features must be requested before setContentView, so this order is required.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.gps_info);
            mTimeView = (TextView) findViewById(R.id.gps_time);
            mLongitude = (TextView) findViewById(R.id.gps_longitude);
            mLatitude = (TextView) findViewById(R.id.gps_latitude);
            mSpeed = (TextView) findViewById(R.id.gps_speed);
            mSaveButton = (Button) findViewById(R.id.save_position);
            mSaveButton.setOnClickListener(this);
            mNaviKernel = mApp.getNaviKernel();
            // The format pattern is read once here and reused by Time.format on every tick.
            mGpsTimeFormat = getResources().getString(R.string.gps_time_format);
            mTime = new Time();
        }
    }
                    
    
    @Override 
    protected void onResume() {
        super.onResume();
        if (mApp.naviKernelConnected()) {
            mIsRunning = true;
            // A run still queued from before the pause is dropped, so only one loop runs.
            mHandler.removeCallbacks(mGpsInfoUpdateRunnable);
            mHandler.post(mGpsInfoUpdateRunnable);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The queued run is not removed here; it runs once more, sees false and does not repost,
        // which ends the loop.
        mIsRunning = false;
    }

    /**
     * Refreshes the GPS info once per second while running
     */
    private Runnable mGpsInfoUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            if (mIsRunning) {
                // Stored in mPosition so a save click uses the position of the latest tick rather
                // than a fresh read.
                mPosition = mNaviKernel.getGpsReceiver().getLastPosition();
                ValueFormatter formatter = ValueFormatter.getInstance(GpsInfoActivity.this);
                // With no fix, zero coordinates and zero meters are shown and saving is disabled.
                if (mPosition == null) {
                    mLongitude.setText(formatter.formatLongitude(0f, true));
                    mLatitude.setText(formatter.formatLatitude(0f, true));
                    mSpeed.setText(formatter.formatSpeed(NK_MeasurementUnit.UNIT_METER, 0));
                    mSaveButton.setEnabled(false);
                } else {
                    NK_Coordinates coor = mPosition.getCoordinates();
                    mLongitude.setText(formatter.formatLongitude(coor.getLongitude(), true));
                    mLatitude.setText(formatter.formatLatitude(coor.getLatitude(), true));
                    mSpeed.setText(formatter.formatSpeed(mPosition.getSpeed()));
                    mSaveButton.setEnabled(true);
                }
                // The time shown comes from the device clock, not from the GPS fix.
                mTime.setToNow();
                mTimeView.setText(mTime.format(mGpsTimeFormat));
                // Reposting at the end means the 1000 ms interval counts from the end of each run,
                // so ticks come slightly more than a second apart.
                mHandler.postDelayed(mGpsInfoUpdateRunnable, REFRESH_INTERVAL);
            }
        }
    };

    private static final int REFRESH_INTERVAL = 1000;

    @Override
    public void onClick(View v) {
        // A null position means no fix yet, and then the click does nothing; so does a click
        // while the search of an earlier one runs.
        synchronized (mSaveButton) {
            // The check and the setting of mSearchNode happen in one block locked on the button,
            // so two clicks cannot both pass the check.
            if (mPosition != null && mSearchNode == null) {
                NK_Coordinates coor = mPosition.getCoordinates();
                mSearchNode = mNaviKernel.getLocationSearchFactory()
                    .createPointSearch(coor);
                // The listener is attached before the search starts so that no callback of this
                // search is missed.
                mSearchNode.attachListener(this);
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.TXT_SEARCHING));
                mProgressDialog.show();
                mSearchNode.search(1);
            }
        }
    }

    /**
     * Posted through runOnUiThread, so mSearchNode is cleared on the thread where onClick reads
     * it.
     */
    private class EndOfSearch implements Runnable {
        @Override
        public void run() {
            mSearchNode.detachListener(GpsInfoActivity.this);
            mSearchNode = null;
        }
    }

    /**
     * Only searchFinished acts on results; this and the other listener callbacks below are left
     * empty.
     */
    @Override
    public void itemFound(NK_ISearchResultItem item) {
        
    }


    @Override
    public void nextValidCharactersUpdated(NK_ICharacterSet characters) {
    }
    
    @Override
    public void searchFinished(NK_ISearchResult result) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so the
        // clearing may happen after the rest of this method.
        runOnUiThread(new EndOfSearch());
        NK_IObjectArray<NK_ISearchResultItem> results = result.getItems();
        // showMessage itself switches to the UI thread, since this callback may arrive on another
        // thread.
        if ((results.getCount() == 0))
            showMessage(R.string.TXT_NO_RESULTS);
        else {
            // Only the first item and its first location are saved; any further matches are
            // ignored.
            NK_ISearchResultItem resultItem = results.getArrayObject(0);
            NK_ILocation location = resultItem.getLocations().getArrayObject(0);
            byte[] data = mApp.serializeLocation(location);
            Intent intent = new Intent();
            intent.setClass(this, SaveDestinationActivity.class);
            intent.putExtra("location", data);
            startActivity(intent);
            
        }
        // Reached in both branches, so the progress dialog closes whether or not anything was
        // found.
        mProgressDialog.dismiss();
        mProgressDialog = null;
    }
    

    
    private void showMessage(final int message) {
        runOnUiThread(new Runnable() {
            @Override 
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GpsInfoActivity.this);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.TXT_YES, null);
                builder.show();
            }
        });
    }
    
    @Override
    public void searchStarted() {
    }


    @Override
    public boolean synchronize(int identifier) {
        return false;
    }
}
