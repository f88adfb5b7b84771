/*
 * Shows a list of search results passed in by the launching intent: each row has a name, an
 * address with city, a rating and, if the item has review text, a button that pops that review up.
 * Tapping a row sends its latitude and longitude to a coordinate search screen. If that succeeds,
 * the location bytes it returns go on to a destination overview screen, and an OK from the
 * overview finishes this screen with OK too. selectedPoi carries the tapped row across these
 * returns, so onActivityResult relies on onListItemClick having set it first.
 */
package com.rentatec.navigator.hmi.googlels;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.Constants;
import com.rentatec.navigator.hmi.CoordinatesSearchActivity;
import com.rentatec.navigator.hmi.DestinationOverviewActivity;
import com.rentatec.navigator.hmi.NaviApp;

import java.util.List;

public class GoogleShowResultsActivity extends ListActivity {
	/**
	 * Request codes tell onActivityResult which child screen has returned.
	 */
	public static final int REQ_CODE_SEARCH_COORDS = 1;
	public static final int REQ_CODE_DESTINATION_OVERVIEW = 2;
	/**
	 * Intent action this screen was started with; it is only checked to decide whether the
	 * overview request gets the interim-destination action.
	 */
	private String mAction;
	private String mGoogleDisclaimer;
	LayoutInflater mInflater;
	NaviApp mApp;
	List <GoogleResultItem> resultList;
	/**
	 * Row tapped last; read again when the coordinate search returns.
	 */
	GoogleResultItem selectedPoi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (NaviApp) getApplication();
		mAction = getIntent().getAction();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.google_results_list);
		mInflater = LayoutInflater.from(this);
		// The adapter is set before resultList is read, and getCount returns 0 while the list is
		// null, so rows appear only after notifyDataSetChanged below.
		setListAdapter(googleAdapter);
		resultList = getIntent().getParcelableArrayListExtra(PoiGoogleActivity.EXTRA_KEY_GOOGLE_RESULTS_LIST);
		mGoogleDisclaimer = (String) getIntent().getExtras().get(PoiGoogleActivity.EXTRA_KEY_GOOGLE_DISCLAIMER);
		System.out.println("The disclaimer got in results is: "+mGoogleDisclaimer);
		// The disclaimer shows only when it is non-null and non-empty; comparing with "" ignoring
		// case is just an emptiness check.
		if (mGoogleDisclaimer!=null && !mGoogleDisclaimer.equalsIgnoreCase("")) {
			TextView viewDisc = (TextView) findViewById(R.id.google_disclaimer);
			viewDisc.setText(mGoogleDisclaimer);
			viewDisc.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.google_disclaimer).setVisibility(View.GONE);
		}
		// A missing list and an empty list both show the empty view, and the adapter is not
		// notified in that case.
		if (resultList == null || resultList.size() == 0) {
			TextView txt = (TextView) findViewById(R.id.empty_view);
			txt.setVisibility(View.VISIBLE);
		} else {
			googleAdapter.notifyDataSetChanged();
		}
	}
	
	BaseAdapter googleAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Rows are recycled, so the button's visibility and listener are set again on every
			// call, including hiding it in the else branch.
			if (v == null) {
				v = mInflater.inflate(R.layout.rating_text_list_item2, null);
			}
			final GoogleResultItem r = resultList.get(position);
			if (r != null) {
				TextView tt = (TextView) v.findViewById(R.id.text1);
				TextView bt = (TextView) v.findViewById(R.id.text2);
				if (tt != null) {
					tt.setText(r.getName());
				}
				if (bt != null) {
					// Address "A" and city "B" show as "A, B".
					bt.setText(r.getAddr() + ", " + r.getCity());
				}
				RatingBar ratingbar = (RatingBar) v.findViewById(R.id.ratingbar_poi);
				if (ratingbar == null) {
					System.out.println("The rating bar is null");
				} else {
					ratingbar.setRating(r.getRating());
				}
				Button toComments = (Button) v.findViewById(R.id.to_comments);
				// The listener captures the final r, so each row's button shows its own item's
				// name and review.
				if (r.getReview() != null && !r.getReview().equals("")) {
					toComments.setVisibility(View.VISIBLE);
					toComments.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							NaviApp.showMessageScreenNoButton(GoogleShowResultsActivity.this, r.getName(), r.getReview());
						}
					});
				} else {
					toComments.setVisibility(View.GONE);
				}
			}
			return v;
		}
		
		@Override
		public long getItemId(int position) {
			// Ids are simply list positions.
			return position;
		}
		
		@Override
		public GoogleResultItem getItem(int position) {
			return resultList != null ? resultList.get(position) : null;
		}
		
		@Override
		public int getCount() {
			return resultList != null ? resultList.size() : 0;
		}
	};
	
	/**
	 * The tapped item is stored before the search starts so that onActivityResult can read its
	 * coordinates and name later.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		selectedPoi = resultList.get(position);
		Intent intent = new Intent(this, CoordinatesSearchActivity.class);
		intent.putExtra("latitude", selectedPoi.getLatitude());
		intent.putExtra("longitude", selectedPoi.getLongitude());
		intent.setAction("android.intent.action.rentatec.ACTION_SEARCH_COORDS_ON_MAP");
		startActivityForResult(intent, REQ_CODE_SEARCH_COORDS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
			case REQ_CODE_SEARCH_COORDS: {
				switch(resultCode) {
					case Activity.RESULT_CANCELED: {
						// Concatenating with "" turns each coordinate into a string for the
						// formatted message.
						showAlertDialog(getString(R.string.TXT_UNABLE_TO_ROUTE_TO_COORDINATE, selectedPoi.getLatitude() + "", selectedPoi.getLongitude() + ""));
						break;
					}
					
					case Activity.RESULT_OK: {
						Intent intent = new Intent(this, DestinationOverviewActivity.class);
						// The interim-destination action is passed on, so the overview screen runs
						// in the same mode as this one.
						if (Constants.isAddInterimDestinationAction(mAction)) {
							intent.setAction("android.intent.action.rentatec.ADD_INTERIM_GOOGLE_LS");
						}
						intent.putExtra("google_poi_name", selectedPoi.getName());
						// The location byte array from the coordinate search result is passed
						// through unchanged.
						intent.putExtra("location", data.getByteArrayExtra("location"));
						startActivityForResult(intent, REQ_CODE_DESTINATION_OVERVIEW);
						break;
					}
				}
				
				break;
			}
			
			case REQ_CODE_DESTINATION_OVERVIEW: {
				switch(resultCode) {
					case Activity.RESULT_OK: {
						// OK from the overview is passed up so that the caller can close as well;
						// any other code leaves this list open for another pick.
						setResult(Activity.RESULT_OK);
						finish();
						break;
					}
				}
				
				break;
			}
		}
	}
	
	void showAlertDialog(final String message) {
        // Posting to the UI thread lets this be called from any thread; the OK button's listener
        // is empty, so pressing it only dismisses the dialog.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GoogleShowResultsActivity.this);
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
}
