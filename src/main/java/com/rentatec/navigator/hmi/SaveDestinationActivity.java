/*
 * Lets the user name a location and save it as a favourite, or rename an existing one. The
 * location arrives as serialized bytes in the "location" extra and is deserialized through the
 * application, and its address and coordinates are shown above a name field. Releasing Enter or
 * the D-pad center, the IME Done action and the optional done button all call performAction. It
 * updates or inserts through the content resolver, sets RESULT_OK and finishes. Without a kernel
 * connection, the start intent is handed to the application and this instance finishes.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.provider.NaviTablesInfo;
import com.rentatec.navigator.util.AddressFormater;
import com.rentatec.navigator.util.CoordinateUtils;
import com.rentatec.navigator.util.ValueFormatter;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ILocation;

public class SaveDestinationActivity extends Activity {
    
    /**
     * Column order matters: getInputName reads the name at index 1.
     */
    private static String[] PROJECTION = new String[] { 
        "_id", 
        "name" 
    };
    
    private NaviApp mApp;

    private static final int COLUMN_NAME_INDEX = 1;

    private NK_ILocation mDestinationLocation;

    private NK_Coordinates mCoordinates;
    
    private Uri mItemUri;
    
    private String mAction;

    private EditText mInputName;
    
    /**
     * Returns false for other keys, so ordinary typing still reaches the EditText.
     */
    private final class SaveKeyListener implements View.OnKeyListener {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            // Acts on key release only, so one press saves once instead of on both down and up.
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    && KeyEvent.ACTION_UP == event.getAction()) {
                performAction();
                handled = true;
            }
            return handled;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = (NaviApp) getApplication();
        if (!mApp.naviKernelConnected()) {
            // The application gets the start intent so it can launch it again once connected; this
            // instance closes without building its views.
            mApp.startActivityWhenNaviKernelConnected(getIntent(), this);
            finish();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.save_destination);

            Intent startIntent = getIntent();
            // Holds the same byte form that saveDestination stores in geo_item through
            // serializeLocation.
            byte[] geoitem = startIntent.getByteArrayExtra("location");
            mDestinationLocation = mApp.deserializeLocation(geoitem);

            // init content
            String addressInfo = AddressFormater.createAddressInfo(mDestinationLocation);
            TextView addressInfoView = (TextView) findViewById(R.id.address_info);
            addressInfoView.setText(addressInfo);

            TextView gpsInfo = (TextView) findViewById(R.id.gps_info);

            ValueFormatter formatter = ValueFormatter.getInstance(this);

            // prefer coordinates passed with the intent, else those of the location
            mCoordinates = CoordinateUtils.extractCoordinatesFromIntent(startIntent);
            // The intent's coordinates win; the location's own are the fallback. Without either
            // no coordinates are shown.
            if (mCoordinates == null) {
                mCoordinates = mDestinationLocation.getCoordinates();
            }
            if (mCoordinates != null) {
                gpsInfo.setText(formatter.formatLongitude(mCoordinates.getLongitude(), true) + " , "
                        + formatter.formatLatitude(mCoordinates.getLatitude(), true));
            }

            mInputName = (EditText) findViewById(R.id.input_name);
            
            mAction = startIntent.getAction();
            // In edit mode the data URI names the row to rename, and its current name prefills the
            // field. For other actions mItemUri stays null.
            if (Intent.ACTION_EDIT.equals(mAction))
            {
                mItemUri = startIntent.getData();
                mInputName.setText(getInputName(mItemUri));
            }
            
            mInputName.setOnEditorActionListener(mOnEditorActionListener);
            mInputName.setOnKeyListener(new SaveKeyListener());

            // The null check lets a layout without a done button still work.
            View doneButton = findViewById(R.id.done_button);
            if (null != doneButton) {
                doneButton.setOnClickListener(mDoneButtonClickListener);
            }
            // Set early so that leaving without confirming reports a cancel.
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Guards the unconnected case, in which mInputName was never set.
        if (mApp.naviKernelConnected()) {
            // activate keyboard
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(mInputName, 0);
        }
    }

    /**
     * Returns null when the query yields no cursor or no row. The cursor is closed in finally even
     * if reading fails.
     */
    private String getInputName(Uri uri)
    {
        String retval = null;
        
        Cursor cursor = null;
        try 
        {
            cursor = getContentResolver().query(uri, PROJECTION, null, null, null);
            if (null != cursor && cursor.moveToFirst())
            {
                retval = cursor.getString(COLUMN_NAME_INDEX);
            }
        } 
        finally 
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }

        return retval;
    }
    
    /**
     * An empty field leaves the row as it was; otherwise only the name column at mItemUri is
     * rewritten.
     */
    private void updateDestinationName()
    {
        if (! TextUtils.isEmpty(mInputName.getText()))
        {
            ContentValues values = new ContentValues();
            values.put("name", mInputName.getText().toString());
            getContentResolver().update(mItemUri, values, null, null);
        }
    }
    
    /**
     * Builds a new favourites row. Element 0 of the formatted info becomes the name and element 1
     * the detail, the serialized location goes into geo_item, and home is stored as 1 or 0.
     * Coordinates come from the location itself, not from the intent, and are left out when it has
     * none. Returns the URI the provider gives for the insert.
     */
    private Uri saveDestination(boolean isHome)
    {
        String[] addressInfoLines = AddressFormater.createFavoritesInfoLines(
                mDestinationLocation, mInputName.getText().toString());

        byte[] geoitem = mApp.serializeLocation(mDestinationLocation);

        // add new entry to content provider
        ContentValues values = new ContentValues();
        values.put("detail", addressInfoLines[1]);
        values.put("name", addressInfoLines[0]);
        values.put("home", isHome ? 1 : 0);
        values.put("geo_item", geoitem);

        NK_Coordinates coordinates = mDestinationLocation.getCoordinates();
        if (null != coordinates) {
            values.put("longitude",
                    coordinates.getLongitude());
            values.put("latitude", coordinates.getLatitude());
        }

        Uri uri = getContentResolver().insert(NaviTablesInfo.Favourites.CONTENT_URI, values);
        
        return uri;
    }
    
    /**
     * Picks the write by intent action. ACTION_EDIT renames and leaves destinationUri null, so the
     * result intent carries no data. The home action saves a home favourite and then opens the
     * destination overview with the take-me-home action. Any other action saves an ordinary
     * favourite. Every path returns RESULT_OK and finishes.
     */
    private void performAction() {      
        Uri destinationUri = null;
        if (Intent.ACTION_EDIT.equals(mAction))
        {
            updateDestinationName();
        }
        else if ("android.intent.action.rentatec.EDIT_HOME".equals(mAction))
        {
            destinationUri = saveDestination(true);
            Intent takeMeHome = new Intent(this, DestinationOverviewActivity.class);
            takeMeHome.setAction("android.intent.action.rentatec.TAKE_ME_HOME");
            startActivity(takeMeHome);
        }
        else
        {
            final boolean isHome = "android.intent.action.rentatec.EDIT_HOME".equals(mAction);
            destinationUri = saveDestination(isHome);
        }

        Intent intent = new Intent();
        intent.setData(destinationUri);
        setResult(RESULT_OK, intent);
        
        finish();
    }

    /**
     * Only the Done action is consumed; other editor actions fall through to default handling.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                performAction();
                handled = true;
            }
            return handled;
        }
    };

    private android.view.View.OnClickListener mDoneButtonClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            performAction();
        }
    };
}
