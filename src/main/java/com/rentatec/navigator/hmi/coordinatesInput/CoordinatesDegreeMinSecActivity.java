/*
 * Lets the user enter a latitude and longitude as degree, minute and second spinners plus a
 * cardinal-direction toggle, then searches for that point and opens a destination overview for it.
 * onCreate takes the starting coordinates from NaviApp, falling back to the last known or current
 * map position, builds the spinners and makes latitude the active coordinate. Which coordinate is
 * active is encoded by which of the two coordinate buttons is disabled. The spinner and direction
 * listeners rewrite that coordinate and take its sign from the direction button's text. Done hands
 * both signed values to CoordinatesSearchActivity, and a confirmed overview finishes this activity
 * with RESULT_OK.
 */
package com.rentatec.navigator.hmi.coordinatesInput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.CoordinatesSearchActivity;
import com.rentatec.navigator.hmi.DestinationOverviewActivity;
import com.rentatec.navigator.hmi.NaviApp;
import com.rentatec.navigator.util.ValueFormatter;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IDrawingEngine;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IViewControl;

import java.util.ArrayList;
import java.util.List;

public class CoordinatesDegreeMinSecActivity extends Activity {

	private NaviApp mApp;
	/**
	 * Signed decimal degrees, negative for South; the listeners keep it in step with the spinners
	 * and the direction text, and onKeyDown writes it back to NaviApp.
	 */
	private float latitude;
    /**
     * Signed decimal degrees, negative for West; handled the same way as latitude.
     */
    private float longitude;
    private Button latitudeButton;
    private Button longitudeButton;
    private Button cardinalDirectionButton;
    private Spinner degreesSpinner;
    private Spinner minutesSpinner;
    private Spinner secondsSpinner;
    private ValueFormatter mValueFormatter;
    private Button doneButton;
    /**
     * These kernel objects are fetched only in onCreate's fallback branch, to read the map
     * position; otherwise they stay null.
     */
    private NK_INaviKernel mNaviKernel;
    private NK_IDrawingEngine mDrawingEngine;
    private NK_IViewControl mViewControl;
    
    /**
     * Remembers the active coordinate, because onConfigurationChanged rebuilds the spinners in
     * latitude mode and must then switch back to longitude.
     */
    private boolean isLongitudeSelected = false;
    
    /**
     * The degree spinner holds 0..90 (91 entries) in latitude mode and 0..180 (181 entries) in
     * longitude mode; the switch methods add or remove the 90 entries 91..180.
     */
    public static final int LATITUDE_MAX_DEGREE = 90;
    public static final int LONGITUDE_MAX_DEGREE = 180;
    /**
     * The minute and second spinners hold 0..59, which matches the 60-slot arrays built in
     * setSpinnersInitialRangeOfValues.
     */
    public static final int MINUTES_MAX = 59;
    public static final int SECONDS_MAX = 59;
    
    /**
     * onActivityResult uses these request codes to tell the coordinate search apart from the
     * destination overview.
     */
    public static final int REQ_CODE_SEARCH_COORDS = 1;   
    public static final int REQ_CODE_DESTINATION_OVERVIEW = 2;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.coordinates_degree_min_sec);
	    
	    mApp = (NaviApp) this.getApplication(); 

	    // NaviApp keeps the coordinates between visits to this screen.
	    this.latitude = mApp.getLatitude();
	    this.longitude = mApp.getLongitude();
	    
	    //stored values out of range: fall back to a known position
	    
	    if (this.latitude > LATITUDE_MAX_DEGREE ||
	    	this.longitude > LONGITUDE_MAX_DEGREE) {	    	
	    	
	    	// Only values above the positive maxima count as out of range here. The replacement
	    	// position is also written back to NaviApp, so the next visit starts from it.
	    	if (mApp.getLastKnownCoordinates() == null) {	    	
	    		
	    		// The kernel, drawing engine and view control are needed only here, to read the
	    		// map's current position when no last known position exists.
	    		mNaviKernel = mApp.getNaviKernel();
				mDrawingEngine = mNaviKernel.getDrawingEngine();
				mViewControl = mDrawingEngine.getViewControl();
		    	
		    	//no last known position: use the current map position
		    	
		    	this.latitude = mViewControl.getPosition().getLatitude();
		    	mApp.setLatitude(this.latitude);		   	    
				this.longitude = mViewControl.getPosition().getLongitude();
				mApp.setLongitude(this.longitude);
	    	} else {	    
	    							    
			    //set latitude and longitude to last known position
			    NK_Coordinates lastKnownCoordinates = mApp.getLastKnownCoordinates();
			    this.latitude = lastKnownCoordinates.getLatitude();
			    mApp.setLatitude(this.latitude);
			    
			    this.longitude = lastKnownCoordinates.getLongitude();
			    mApp.setLongitude(this.longitude);
	    	}
	    }
	 	    
	    mValueFormatter = ValueFormatter.getInstance(this);
	    
	    //get components and initialize them
	    degreesSpinner = (Spinner) findViewById(R.id.degrees);    
	    minutesSpinner = (Spinner) findViewById(R.id.minutes);
	    secondsSpinner = (Spinner) findViewById(R.id.seconds);	    
	    latitudeButton = (Button) findViewById(R.id.latitude);	    
	    longitudeButton = (Button) findViewById(R.id.longitude);    
	    cardinalDirectionButton = (Button) findViewById(R.id.cardinalDirection);
	    doneButton = (Button) findViewById(R.id.done_button);
	    	    
	    // Listeners are attached before the adapters and selections are set, so the initial
	    // selections can already reach the spinner listeners and update the buttons.
	    setListeners();
	    	    
	    //set each spinner initial range of values
		setSpinnersInitialRangeOfValues();		
		
		//set initial values of buttons
		setInitialValues();		
	}

	/**  
	  *	Latitude is active by default.
	  *	warning: this should be called only after spinners were initialized
	  */
	
	private void setInitialValues() {
		
		//set latitude to active
		latitudeButton.setEnabled(false);				
		// Each coordinate button shows its label, two line breaks, and the formatted signed value.
		// A latitude of exactly 0 gets the South label, since only values above 0 count as North.
		latitudeButton.setText(getResources().getString(R.string.TXT_COORDINATE_INPUT_LATITUDE) + "\n\n" 
									+ mValueFormatter.formatLatitude(this.latitude, false));
		longitudeButton.setText(getResources().getString(R.string.TXT_COORDINATE_INPUT_LONGITUDE) + "\n\n" 
										+ mValueFormatter.formatLongitude(this.longitude, false));
		
		//set initial cardinal direction
		cardinalDirectionButton.setText(this.latitude > 0 ? getResources().getString(R.string.TXT_DRC_NORTH)
														  : getResources().getString(R.string.TXT_DRC_SOUTH));
		
		//we start with latitude values displayed so we get the correspondent values and set active values
		setSelectedValues(this.latitude);
	}
	
	/**
	 * This must run after the findViewById calls, and again after every re-inflation, because new
	 * views carry no listeners.
	 */
	private void setListeners() {
		latitudeButton.setOnClickListener(mLatitudeListener);
		longitudeButton.setOnClickListener(mLongitudeListener);
		cardinalDirectionButton.setOnClickListener(mCardinalDirectionListener);
		degreesSpinner.setOnItemSelectedListener(mDegreeListener);
		minutesSpinner.setOnItemSelectedListener(mMinutesListener);
		secondsSpinner.setOnItemSelectedListener(mSecondsListener);
		doneButton.setOnClickListener(mDoneListener);
	}

	/** 
	 * this should be called after spinners were initialized
	 */
	
	private void setSpinnersInitialRangeOfValues() {
		
		//set degrees spinner
		List<String> latitudeDegrees = new ArrayList<String>();
		
		// Builds labels such as "45°"; setSelectedValues looks up exactly this text with
		// getPosition. Only the latitude range is built, so the spinner always starts in latitude
		// mode.
		for (int i = 0; i <= LATITUDE_MAX_DEGREE; i++) {			
			latitudeDegrees.add(i + "°");
		}
		
		//set minutes spinner
		String[] minutes = new String[60];
		
		for(int i = 0; i <= MINUTES_MAX; i++) {			
			minutes[i] = i + "'";
		}
		
		//set seconds spinner
		String[] seconds = new String[60];
		
		// Seconds use a double quote as suffix, e.g. "7\"", while minutes use an apostrophe, e.g.
		// "7'".
		for(int i = 0; i <= SECONDS_MAX; i++) {			
			seconds[i] = i + "\"";
		}
		
		// Each call installs new adapters. After a configuration change the degree list is
		// therefore back to 91 entries, which onConfigurationChanged relies on before it calls
		// switchToLongitude.
		degreesSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, latitudeDegrees));
		minutesSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, minutes));
		secondsSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, seconds));		
	}
		
	/**
	 *  Latitude field was clicked.
 	 *  Get latitude values and set active values in spinners
 	 */
	
	private void switchToLatitude() {
		
		// The disabled button marks the active coordinate. mLatitudeListener calls this only while
		// the latitude button is enabled, that is in longitude mode, so the entries are removed
		// once per switch.
		latitudeButton.setEnabled(false);
		longitudeButton.setEnabled(true);
		
		ArrayAdapter<String> spinnerAdapter = (ArrayAdapter<String>) degreesSpinner.getAdapter();
		
		// Removes the last entry 90 times (i = 180 down to 91), which shrinks 181 entries to 91
		// ending at "90°".
		for (int i = LONGITUDE_MAX_DEGREE; i > LATITUDE_MAX_DEGREE; i--) {
			spinnerAdapter.remove(spinnerAdapter.getItem(spinnerAdapter.getCount() - 1));
		}
		
		spinnerAdapter.notifyDataSetChanged();
		
		//now populate spinners with selected values
		setSelectedValues(this.latitude);
		
		//cardinal direction N/S follows the sign of the latitude
		cardinalDirectionButton.setText(this.latitude > 0 ? getResources().getString(R.string.TXT_DRC_NORTH)
													  	  : getResources().getString(R.string.TXT_DRC_SOUTH));		
	}

	/**
	 * Longitude field was clicked. 
	 * Get longitude values and set active values in spinners
	 */
	
	private void switchToLongitude() {
		
		// Called from mLongitudeListener only while the longitude button is enabled, and from
		// onConfigurationChanged right after the list was rebuilt, so "91°".."180°" are never
		// appended twice.
		longitudeButton.setEnabled(false);
		latitudeButton.setEnabled(true);
				
		ArrayAdapter<String> spinnerAdapter = (ArrayAdapter<String>) degreesSpinner.getAdapter();
		
		// Appends "91°" through "180°", 90 entries, which gives 181.
		for (int i = LATITUDE_MAX_DEGREE + 1; i <= LONGITUDE_MAX_DEGREE; i++) {
			spinnerAdapter.add(i + "°");
		}
		
		spinnerAdapter.notifyDataSetChanged();
		
		//now populate spinners with selected values
		setSelectedValues(this.longitude);
		
		//cardinal direction E/W follows the sign of the longitude
		cardinalDirectionButton.setText(this.longitude > 0 ? getResources().getString(R.string.TXT_DRC_EAST)
													  	   : getResources().getString(R.string.TXT_DRC_WEST));
	}
	
	/**
	 *	Get the correspondent values of the selected coordinates (latitude or longitude) 
	 *	and set active values in spinners
	 *	@param coordinates latitude or longitude
	 */
	 
	private void setSelectedValues(float coordinates) {
		
		//setting the degrees		
		ArrayAdapter<String> spinnerAdapter = (ArrayAdapter<String>) degreesSpinner.getAdapter();
		// The extracted strings must match the spinner labels exactly, such as "12°", "30'" and
		// "0\"", to be found; ArrayAdapter.getPosition returns -1 for a label that is not in the
		// list.
		String degreeCoordinate = mValueFormatter.extractCoordinateDegrees(coordinates);
		int position = spinnerAdapter.getPosition(degreeCoordinate);
		// Changing a spinner's selection can fire its OnItemSelectedListener, which recomputes the
		// active coordinate through updateButtonsValues.
		degreesSpinner.setSelection(position);
		
		//setting the minutes		
		spinnerAdapter = (ArrayAdapter<String>) minutesSpinner.getAdapter();		
		degreeCoordinate = mValueFormatter.extractCoordinateMinutes(coordinates);
		position = spinnerAdapter.getPosition(degreeCoordinate);
		minutesSpinner.setSelection(position);
		
		//setting the seconds
		
		spinnerAdapter = (ArrayAdapter<String>) secondsSpinner.getAdapter();		
		degreeCoordinate = mValueFormatter.extractCoordinateSeconds(coordinates);
		position = spinnerAdapter.getPosition(degreeCoordinate);
		secondsSpinner.setSelection(position);
	}
	
	/**
	 *	Update values of the two spinner buttons according to the coordinate that we modify
	 *	update values - means add cardinal signal and set correctly its value
	 *	@param angularDistance 
	 */
	
	private void updateButtonsValues(float angularDistance) {
		
		// The active coordinate is the one whose button is disabled. The spinner labels carry no
		// sign, so the sign comes from the direction text: 12.5 with South showing becomes -12.5.
		if (latitudeButton.isEnabled() == false) { //latitude is active			
			this.latitude = angularDistance;		
			
			// Compares the text, so the sign follows the label whatever object holds it.
			if (cardinalDirectionButton.getText().toString().equals(getResources().getString(R.string.TXT_DRC_SOUTH))) {
				this.latitude = - this.latitude;
			}
			
			latitudeButton.setText(getResources().getString(R.string.TXT_COORDINATE_INPUT_LATITUDE) + "\n\n" 
						+ mValueFormatter.formatLatitude(this.latitude, false));
		} else if (longitudeButton.isEnabled() == false) { 
			this.longitude = angularDistance;
			
			// West negates the longitude in the same way South negates the latitude.
			if (cardinalDirectionButton.getText().toString().equals(getResources().getString(R.string.TXT_DRC_WEST))) {
				this.longitude = - this.longitude;
			}
			
			longitudeButton.setText(getResources().getString(R.string.TXT_COORDINATE_INPUT_LONGITUDE) + "\n\n" 
					+ mValueFormatter.formatLongitude(this.longitude, false));
		} 
	}
	
	/**
	 * Negates the active coordinate after the cardinal direction was toggled
	 */
	
	private void updateCardinalDirection() {
					
		// Called right after the direction text was flipped, so negating keeps value and text
		// consistent: 48.2 toggled from North to South gives -48.2. The spinners are left alone
		// because they hold only the magnitude.
		if (latitudeButton.isEnabled() == false) { //latitude is active
			this.latitude = - this.latitude;
			latitudeButton.setText(getResources().getString(R.string.TXT_COORDINATE_INPUT_LATITUDE) + "\n\n" 
					+ mValueFormatter.formatLatitude(this.latitude, false));
		} else if (longitudeButton.isEnabled() == false) { 
			this.longitude = - this.longitude;
			longitudeButton.setText(getResources().getString(R.string.TXT_COORDINATE_INPUT_LONGITUDE) + "\n\n" 
					+ mValueFormatter.formatLongitude(this.longitude, false));
		}  		
	}
	
	/**
	 * when back button is pressed we save current coordinates
	 * into application in order to grab them when activity is created again
	 */	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Storing here lets onCreate restore the edited values next time; leaving through Done and
		// a confirmed overview does not store them.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			mApp.setLatitude(this.latitude);
			mApp.setLongitude(this.longitude);			
		}		
		return super.onKeyDown(keyCode, event);		
	}
	
	/**
 	 * Listeners	 
	 */
    
    private View.OnClickListener mDoneListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		// Passes both signed values as float extras with a custom action. The result comes
    		// back to onActivityResult under REQ_CODE_SEARCH_COORDS.
    		Intent i = new Intent(CoordinatesDegreeMinSecActivity.this, CoordinatesSearchActivity.class);
			i.putExtra("latitude", CoordinatesDegreeMinSecActivity.this.latitude);
			i.putExtra("longitude", CoordinatesDegreeMinSecActivity.this.longitude);
			i.setAction("android.intent.action.rentatec.ACTION_SEARCH_COORDS_ON_MAP");
			startActivityForResult(i, REQ_CODE_SEARCH_COORDS);
    	}    	
    };
    
    private View.OnClickListener mLatitudeListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// The guard makes a click on the already active, disabled button do nothing, which
			// keeps the resizing of the degree list balanced.
			if(v.isEnabled()) {
				isLongitudeSelected = false;
				switchToLatitude();
			}			
		}
	};
	
	private View.OnClickListener mLongitudeListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			if(v.isEnabled()) {
				isLongitudeSelected = true;
				switchToLongitude();
			}			
		}
	};
	
	private AdapterView.OnItemSelectedListener mDegreeListener = new AdapterView.OnItemSelectedListener() {
	    @Override
	     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        
	    	// The new degree comes from the event, while minutes and seconds are read from their
	    	// own spinners.
	    	String selectedDegreeValue = (String)parent.getItemAtPosition(position);
	        String selectedMinuteValue = (String)minutesSpinner.getSelectedItem();
	        String selectedSecondsValue = (String)secondsSpinner.getSelectedItem();	        
	        	        	        
	        // The three labels are combined into one unsigned value, which becomes the active
	        // coordinate.
	        float angularDistance = mValueFormatter.coordinateDMSToDecimalDegrees(selectedDegreeValue, selectedMinuteValue, selectedSecondsValue);     
	        updateButtonsValues(angularDistance);
	    }
	    @Override
	     public void onNothingSelected(AdapterView<?> parent) {
	         // Do nothing.
	     }
	};
	
	private AdapterView.OnItemSelectedListener mMinutesListener = new AdapterView.OnItemSelectedListener() {
	    @Override
	     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        
	        // Here the event supplies the minute label, and the other two parts are read from
	        // their spinners.
	        String selectedMinuteValue = (String)parent.getItemAtPosition(position);
	        String selectedDegreeValue = (String)degreesSpinner.getSelectedItem();
	        String selectedSecondsValue = (String)secondsSpinner.getSelectedItem();	        
	        	        	        
	        float angularDistance = mValueFormatter.coordinateDMSToDecimalDegrees(selectedDegreeValue, selectedMinuteValue, selectedSecondsValue);     
	        updateButtonsValues(angularDistance);
	    }
	    @Override
	     public void onNothingSelected(AdapterView<?> parent) {
	         // Do nothing.
	     }
	};
	
	private AdapterView.OnItemSelectedListener mSecondsListener = new AdapterView.OnItemSelectedListener() {
	    @Override
	     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        
	        // Here the event supplies the seconds label, and the other two parts are read from
	        // their spinners.
	        String selectedMinuteValue = (String)minutesSpinner.getSelectedItem();
	        String selectedDegreeValue = (String)degreesSpinner.getSelectedItem();
	        String selectedSecondsValue = (String)parent.getItemAtPosition(position);	        
	        	        	        
	        float angularDistance = mValueFormatter.coordinateDMSToDecimalDegrees(selectedDegreeValue, selectedMinuteValue, selectedSecondsValue);     
	        updateButtonsValues(angularDistance);
	    }
	    @Override
	     public void onNothingSelected(AdapterView<?> parent) {
	         // Do nothing.
	     }
	};
    
    private View.OnClickListener mCardinalDirectionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The label is flipped within its pair. The button text itself is the state that
			// updateButtonsValues reads to decide the sign, so it must change before
			// updateCardinalDirection runs.
			if(v instanceof Button) {
				//toggle the cardinal direction displayed
				//between N – S or E – W
				if(((Button)v).getText().toString().equals(getResources().getString(R.string.TXT_DRC_NORTH))) {
					((Button)v).setText(getResources().getString(R.string.TXT_DRC_SOUTH));
				} else if(((Button)v).getText().toString().equals(getResources().getString(R.string.TXT_DRC_SOUTH))) {
					((Button)v).setText(getResources().getString(R.string.TXT_DRC_NORTH));					
				} else if(((Button)v).getText().toString().equals(getResources().getString(R.string.TXT_DRC_EAST))) {
					((Button)v).setText(getResources().getString(R.string.TXT_DRC_WEST));
				} else if(((Button)v).getText().toString().equals(getResources().getString(R.string.TXT_DRC_WEST))) {
					((Button)v).setText(getResources().getString(R.string.TXT_DRC_EAST));	
				}
			}
			//update values to be consistent with cardinal direction
			updateCardinalDirection();
		}		
	};	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch(requestCode) {
	        case REQ_CODE_SEARCH_COORDS:

	            switch (resultCode) {
	            
	            // The "location" byte array from the search is forwarded unchanged to the
	            // destination overview.
	            case Activity.RESULT_OK:
	            	//open the destination overview for the coordinates
                    Intent i = new Intent(CoordinatesDegreeMinSecActivity.this, DestinationOverviewActivity.class);
                    i.putExtra("location", data.getByteArrayExtra("location"));
                    startActivityForResult(i, REQ_CODE_DESTINATION_OVERVIEW);
                    break;
	            
	            // A cancelled search is reported with both values as plain float text, e.g. "48.2"
	            // and "-16.37".
	            case Activity.RESULT_CANCELED:
	            	String messageToShow =
	            			getString(R.string.TXT_UNABLE_TO_ROUTE_TO_COORDINATE, "" + latitude, "" + longitude);
	            	showAlertDialog(messageToShow);
	                break;

	            default:
	                break;
	            }
	            
	            break;
	            
	        // A confirmed overview ends this screen with RESULT_OK, which lets
	        // CoordinatesMainActivity finish as well. Any other result keeps the user on this
	        // screen.
	        case REQ_CODE_DESTINATION_OVERVIEW:
	            if (resultCode == Activity.RESULT_OK) {
	                setResult(Activity.RESULT_OK);
	                finish();
	            }
	            break;
	        }	
	}
	
	void showAlertDialog(final String message) {
    	// Posting through runOnUiThread lets this method be called from any thread. The OK
    	// button's empty handler only lets the dialog close.
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(CoordinatesDegreeMinSecActivity.this);
				builder.setMessage(message);
				builder.setPositiveButton(R.string.TXT_BTN_POPUP_OK, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {						
					}
				});
		    	builder.show();
			}    			
    	});
    }
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Runs only when the activity handles configuration changes itself. latitude, longitude
		// and isLongitudeSelected survive as fields, while the new views are rebuilt in latitude
		// mode.
		super.onConfigurationChanged(newConfig);
	    
		//reload the layout
	    setContentView(R.layout.coordinates_degree_min_sec);
	    
	    mValueFormatter = ValueFormatter.getInstance(this);
	    
	    //get components and initialize them
	    degreesSpinner = (Spinner) findViewById(R.id.degrees);    
	    minutesSpinner = (Spinner) findViewById(R.id.minutes);
	    secondsSpinner = (Spinner) findViewById(R.id.seconds);	    
	    latitudeButton = (Button) findViewById(R.id.latitude);	    
	    longitudeButton = (Button) findViewById(R.id.longitude);    
	    cardinalDirectionButton = (Button) findViewById(R.id.cardinalDirection);
	    doneButton = (Button) findViewById(R.id.done_button);
	    
	    setListeners();
	    	    
	    //set each spinner initial range of values
		setSpinnersInitialRangeOfValues();		
		
		//set initial values of buttons
		setInitialValues();
		
		// setInitialValues leaves latitude active with 91 degree entries, so a single
		// switchToLongitude restores longitude mode.
		if(isLongitudeSelected) {
			switchToLongitude();
		}
	}
}
