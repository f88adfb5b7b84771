package com.rentatec.navigator.hmi.coordinatesInput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.CoordinatesSearchActivity;
import com.rentatec.navigator.hmi.DestinationOverviewActivity;
import com.rentatec.navigator.hmi.NaviApp;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IDrawingEngine;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IViewControl;

/**
 * Screen for entering a coordinate as decimal degrees. The text fields hold only the magnitude,
 * and the N/S and E/W buttons carry the sign, kept in latitude and longitude.
 */
public class CoordinatesDecimalDegreesActivity extends Activity
{
	@SuppressWarnings("unused")
	private static final String TAG = "CoordinatesDecimalDegreesActivity";
	
	// request codes
	public static final int REQ_CODE_SEARCH_COORDS = 1;
	public static final int REQ_CODE_DESTINATION_OVERVIEW = 2;
	
	/**
	 * Upper bounds checked both against the stored start values in onCreate and against typed
	 * input in the filters.
	 */
	public static final float MAX_DECIMAL_LATITUDE	 = 90.0f;
	public static final float MAX_DECIMAL_LONGITUDE = 180.0f;
	
	private EditText latitudeText;
	private EditText longitudeText;
	private Button northButton;
	private Button southButton;
	private Button eastButton;
	private Button westButton;
	private Button doneButton;
	private float latitude;
	private float longitude;
	private boolean isSouthSelected;
	private boolean isWestSelected;
    private NaviApp mApp;
    private NK_INaviKernel mNaviKernel;
	private NK_IDrawingEngine mDrawingEngine;
	private NK_IViewControl mViewControl;
	
	private View.OnClickListener mDoneListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			/* Start search for coordinates activity */
			Intent intent = new Intent(CoordinatesDecimalDegreesActivity.this, CoordinatesSearchActivity.class);
			// Passes the signed values, so a south or west selection arrives as a negative number.
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			intent.setAction("android.intent.action.rentatec.ACTION_SEARCH_COORDS_ON_MAP");
			startActivityForResult(intent, REQ_CODE_SEARCH_COORDS);
		}
	};
	
	private View.OnClickListener mNorthListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// The hemisphere flags are kept so onConfigurationChanged can restore the button state
			// after the layout is rebuilt.
			isSouthSelected = false;
			switchNorth();
		}
	};
	
	private View.OnClickListener mSouthListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			isSouthSelected = true;
			switchSouth();
		}
	};
	
	private View.OnClickListener mWestListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			isWestSelected = true;
			switchWest();
		}
	};
	
	private View.OnClickListener mEastListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			isWestSelected = false;
			switchEast();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coordinates_decimal_degrees);
		mApp = (NaviApp) getApplication();
		latitude = mApp.getLatitude();
		longitude = mApp.getLongitude();

		// Stored coordinates out of range: fall back to the last known or the map position
		if (latitude > MAX_DECIMAL_LATITUDE || longitude > MAX_DECIMAL_LONGITUDE)
		{
			// Get last known position
	        NK_Coordinates position = mApp.getLastKnownCoordinates();
			// With no last known position, the current map view position is used. Either way, the
			// chosen values are written back to the application.
			if (mApp.getLastKnownCoordinates() == null)
			{
				mNaviKernel = mApp.getNaviKernel();
				mDrawingEngine = mNaviKernel.getDrawingEngine();
				mViewControl = mDrawingEngine.getViewControl();
				latitude = mViewControl.getPosition().getLatitude();
				mApp.setLatitude(latitude);
				longitude = mViewControl.getPosition().getLongitude();
				mApp.setLongitude(longitude);
			}
			else
			{
				latitude = position.getLatitude();
				mApp.setLatitude(latitude);
				longitude = position.getLongitude();
				mApp.setLongitude(longitude);
			}
		}
		
		latitudeText = (EditText) findViewById(R.id.latitudeText);
		longitudeText = (EditText) findViewById(R.id.longitudeText);
		northButton = (Button) findViewById(R.id.north);
		southButton = (Button) findViewById(R.id.south);
		eastButton = (Button) findViewById(R.id.east);
		westButton = (Button) findViewById(R.id.west);
		doneButton = (Button) findViewById(R.id.done_button);
		
		// Filters and listeners are attached before setInitialValues, so the initial setText calls
		// also pass through the input filters.
		setListenersAndFilters();
		setInitialValues();
		
	}
	
	/*
	 * Sets input text filters and button listeners
	 */
	private void setListenersAndFilters()
	{
		latitudeText.setFilters(new InputFilter[] { latitudeInputFilter });
		longitudeText.setFilters(new InputFilter[] { longitudeInputFilter });
		northButton.setOnClickListener(mNorthListener);
		southButton.setOnClickListener(mSouthListener);
		westButton.setOnClickListener(mWestListener);
		eastButton.setOnClickListener(mEastListener);
		doneButton.setOnClickListener(mDoneListener);
		
	}
	
	/*
	 * Sets initial display values of fields
	 */
	private void setInitialValues()
	{
		// The disabled button marks the current hemisphere. Zero counts as North, and East for
		// longitude. It is set before the text, whose filters take the sign from it.
		if(latitude >= 0) {
			northButton.setEnabled(false);
		}
		else
		{
			southButton.setEnabled(false);
		}

		if(longitude >= 0) {
			eastButton.setEnabled(false);
		}
		else {
			westButton.setEnabled(false);
		}

		// Only the magnitude is shown, e.g. -33.5 is displayed as "33.5" with South selected.
		latitudeText.setText(Float.toString(Math.abs(latitude)));
		longitudeText.setText(Float.toString(Math.abs(longitude)));
	}
	
	/*
	 * Select North: disable the North button, enable South and flip the latitude sign
	 */
	private void switchNorth()
	{
		northButton.setEnabled(false);
		southButton.setEnabled(true);
		// Negates the value rather than forcing a sign, e.g. 45.0 becomes -45.0. It relies on the
		// pressed button being the enabled one, i.e. the opposite hemisphere.
		latitude = -1f*latitude;
	}
	
	/*
	 * Select South: disable the South button, enable North and flip the latitude sign
	 */
	private void switchSouth()
	{
		southButton.setEnabled(false);
		northButton.setEnabled(true);
		latitude = -1f*latitude;
	}
	
	/*
	 * Select East: disable the East button, enable West and flip the longitude sign
	 */
	private void switchEast()
	{
		eastButton.setEnabled(false);
		westButton.setEnabled(true);
		longitude = -1f*longitude;
	}
	
	/*
	 * Select West: disable the West button, enable East and flip the longitude sign
	 */
	private void switchWest()
	{
		westButton.setEnabled(false);
		eastButton.setEnabled(true);
		longitude = -1f*longitude;
	}
	
	/*
	 * Stores the current coordinates in the application when the back key is pressed
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Saved so the next onCreate starts from the same coordinates.
			mApp.setLatitude(latitude);
			mApp.setLongitude(longitude);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/*
	 * On the CoordinatesSearchActivity the coordinates are searched for. If successful display the overview with the pin, else alert dialog
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case REQ_CODE_SEARCH_COORDS:
				switch (resultCode)
				{
					case RESULT_OK:
						/* Destination found: show destination overview */
						Intent intent = new Intent(this, DestinationOverviewActivity.class);
						// The location bytes from the search result are handed on unchanged.
						intent.putExtra("location", data.getByteArrayExtra("location"));
						startActivityForResult(intent, REQ_CODE_DESTINATION_OVERVIEW);
						break;

					case RESULT_CANCELED:
						/* Unable to find destination */
						showAlertDialog(getString(R.string.TXT_UNABLE_TO_ROUTE_TO_COORDINATE, ("" + latitude), (""+longitude) ));
						break;
				}
				break;
				
			case REQ_CODE_DESTINATION_OVERVIEW:
				if (resultCode == RESULT_OK)
				{
					// A confirmed destination finishes this screen too and reports success to its
					// caller.
					setResult(RESULT_OK);
					finish();
				}
		}
	}
	
	/**
	 * Checks the input values for valid characters
	 */
	private boolean sourceIsValid(char source)
	{
		boolean isValid = true;
		switch(source)
		{
		case '.':
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			break;
		default:
			isValid = false;
		}
		
		return isValid;
	}

	/**
	 * The value of a field's text: 0 while it holds only a decimal point, NaN where it is no number
	 * (e.g. two decimal points), which the range checks reject.
	 */
	private static float textValue(String text)
	{
		try
		{
			return Float.valueOf(text.equals(".") ? "0" : text);
		}
		catch (NumberFormatException e)
		{
			return Float.NaN;
		}
	}

	/*
	 * Latitude input filter checks for proper values and length to avoid crash
	 */
	InputFilter latitudeInputFilter = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// Nothing entered into an empty field: reset latitude
			if (source.length() == 0 && dest.length() == 0)
			{
				latitude = 0;
				return "";
			}
			else if (source.length() > 0 && source != "")
			{
				// Only the first character of source is checked. Digits and '.' pass, anything
				// else is dropped.
				if (!sourceIsValid(source.charAt(0)))
				{
					return dest.subSequence(dstart, dend);
				}
				else if (source.charAt(0) == '.' && dest.length() - (dend - dstart) > 2)
				{
					// no '.' allowed after more than two characters
					return dest.subSequence(dstart, dend);
				}
			}

			// Text as it would read with source in place of the changed range. For example, "45.5"
			// with the cursor at 2 and source "1" gives "451.5", which exceeds 90 and is rejected.
			String enteredLatitude = dest.toString().substring(0, dstart) + source + dest.toString().substring(dend);
			// Deleting all of the text resets latitude to 0.
			if (source == "" && dend - dstart == dest.length())
			{
				// All values are deleted: set latitude to 0
				latitude = 0;
				return "";
			}

			// On deletion, the text is rebuilt without the deleted range. For example, "45.5" with
			// its last character deleted gives "45.". The range is not checked here.
			if (source == "")
			{
				// Do not check on deletion
				enteredLatitude = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
				latitude = (southButton.isEnabled() ? 1 : -1) * textValue(enteredLatitude);
			}
			else
			{
				// Accepts values up to 90 and at most 9 characters.
				if (textValue(enteredLatitude) <= MAX_DECIMAL_LATITUDE && enteredLatitude.length() <=9)
				{
					// Valid latitude value: text will be set, latitude set to text with the chosen
					// hemisphere's sign (South chosen: its button is disabled)
					latitude = (southButton.isEnabled() ? 1 : -1) * textValue(enteredLatitude);
				}
				else
				{
					return dest.subSequence(dstart, dend);
				}
			}
			
			// Returning null keeps the input as typed, while returning the replaced range leaves the
			// text as it was.
			return null;
		}
	};
	
	/*
	 * Longitude input filter checks for proper values and length to avoid crash
	 */
	InputFilter longitudeInputFilter = new InputFilter()
	{
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// Nothing entered into an empty field: reset longitude
			if (source.length() == 0 && dest.length() == 0)
			{
				longitude = 0;
				return "";
			}
			else if (source.length() > 0 && source != "")
			{
				if (!sourceIsValid(source.charAt(0)))
				{
					return dest.subSequence(dstart, dend);
				}
				else if (source.charAt(0) == '.' && dest.length() - (dend - dstart) > 3)
				{
					// no '.' allowed after more than three characters
					return dest.subSequence(dstart, dend);
				}
			}

			// Same preview as for latitude. For example, "17.2" with the cursor at 2 and source "9"
			// gives "179.2", which is accepted because it is at most 180.
			String enteredLongitude = dest.toString().substring(0, dstart) + source + dest.toString().substring(dend);
			if (source == "" && dend - dstart == dest.length())
			{
				// All values are deleted: set longitude to 0
				longitude = 0;
				return "";
			}

			// Do not check on deletion
			if (source == "")
			{
				// Deletion rebuilds the text without the deleted range, with no range check.
				enteredLongitude = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
				longitude = (westButton.isEnabled() ? 1 : -1) * textValue(enteredLongitude);
			}
			else
			{
				// Accepts values up to 180 and at most 10 characters, one more than latitude to
				// allow for three integer digits.
				if (textValue(enteredLongitude) <= MAX_DECIMAL_LONGITUDE && enteredLongitude.length() <=10)
				{
					// Valid longitude value: longitude set to text with the chosen hemisphere's sign
					longitude = (westButton.isEnabled() ? 1 : -1) * textValue(enteredLongitude);
				}
				else
				{
					return dest.subSequence(dstart, dend);
				}
			}
			
			return null;
		}
	};
	
	/**
	 * Displays an alert dialog with the given message
	 */
	void showAlertDialog(final String message)
	{
		// Builds and shows the dialog on the UI thread. The OK button only closes it.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(CoordinatesDecimalDegreesActivity.this);
				builder.setMessage(message);
				builder.setPositiveButton(R.string.TXT_BTN_POPUP_OK, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
				builder.show();
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Restore layout
		setContentView(R.layout.coordinates_decimal_degrees);
		latitudeText = (EditText) findViewById(R.id.latitudeText);
		longitudeText = (EditText) findViewById(R.id.longitudeText);
		northButton = (Button) findViewById(R.id.north);
		southButton = (Button) findViewById(R.id.south);
		eastButton = (Button) findViewById(R.id.east);
		westButton = (Button) findViewById(R.id.west);
		doneButton = (Button) findViewById(R.id.done_button);

		// The new layout has fresh views, so filters and listeners must be attached again.
		setListenersAndFilters();
		// When rotating values should stay on latitudeText after rotation
		setInitialValues();

		// Go back to same button state if South or West were selected
		if(isSouthSelected && latitude >= 0)
		{
			// setInitialValues sets buttons from the sign, which a latitude of 0 lacks. switchSouth
			// then disables South and also negates latitude.
			switchSouth();
		}

		if(isWestSelected && longitude >= 0)
		{
			// switchWest likewise disables West and negates longitude.
			switchWest();			
		}
		
		latitudeText.requestFocus();
		// hide the soft keypad
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Focus is moved to the latitude field but the soft keyboard is kept hidden after
		// rotation.
		imm.hideSoftInputFromWindow(latitudeText.getWindowToken(), 0);
	}
	
}
