/*
 * Shows a contact's name, photo and postal addresses, and turns a tapped address into a navigation
 * destination. A tap starts a region search in the navigation kernel. Its listener posts each
 * region it finds to mHandler. The handler starts a free-text search at once for the default
 * locale's country and files every other region in mRegionNodeMap by country code. If no locale
 * region came, or a free search finds nothing, the home region and then REGION_SEARCH_ORDER are
 * tried in turn. One hit opens DestinationOverviewActivity, several open FreeAddressActivity, and
 * an empty last region ends in an alert.
 */
package com.rentatec.navigator.hmi;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.People;
import android.text.TextUtils;
import android.util.Config;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.ParcelableResult;
import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;

import java.util.HashMap;
import java.util.Locale;

public class ViewContactActivity extends ListActivity {

	/**
	 * Result limit passed to each free-text search; the region search is started with -1 instead.
	 */
	public static final int LIMIT_OF_FETCHED_ITEMS = 50;
	private static final String[] CONTACT_PROJECTION = new String[] { 
		People._ID,
		People.NAME,
		People.PRIMARY_PHONE_ID,
		People.STARRED,
		People.PHONETIC_NAME
	};
	/**
	 * Position of People.NAME in CONTACT_PROJECTION; the projection order and this index must
	 * change together.
	 */
	private static final int COLUMN_NAME_INDEX = 1;
	private static final String[] METHODS_PROJECTION = new String[] { 
		ContactMethods._ID,
		ContactMethods.DATA,
		ContactMethods.TYPE,
		ContactMethods.LABEL,
		ContactMethods.KIND
	};
	/**
	 * Positions of DATA, TYPE, LABEL and KIND in METHODS_PROJECTION, read by the adapter and by
	 * onListItemClick.
	 */
	private static final int COLUMN_METHOD_DATA_INDEX = 1;
	private static final int COLUMN_METHOD_TYPE_INDEX = 2;
	private static final int COLUMN_METHOD_LABEL_INDEX = 3;
	private static final int COLUMN_METHOD_KIND_INDEX = 4;
	
	private NaviApp mApp;
	private NK_ILocationSearchFactory mSearchFactory;
	private TextView mNameView;
	private ImageView mPhotoView;
	/**
	 * Raw DATA of the tapped address, used as the search string of every free-text search started
	 * for that tap.
	 */
	private String mAddress;
	private Uri mUri;
	private ProgressDialog mDialog;
	/**
	 * Regions reported by the region search, except the locale's country, keyed by country code;
	 * it is not cleared between taps, so a later put for the same code replaces the entry.
	 */
	private HashMap<String, NK_ISearchResultItem> mRegionNodeMap;
	/**
	 * Country code of the home location, read on each tap and set to null once the home region has
	 * been tried, so it is used at most once per tap.
	 */
	private String mHomeRegionCode;
	/**
	 * Order in which stored regions are tried after the home region; codes missing from
	 * mRegionNodeMap are skipped.
	 */
	private static final String[] REGION_SEARCH_ORDER = { "DEU", "FRA", "CHE", "AUT", "NLD", "BEL", "SWE", "ESP", "ITA", "CZE", "POL", "GBR", "ROU", "HRV", 
		"RUS", "TUR", "UKR", "NOR", "FIN", "BLR", "GRC", "BGR", "SRB", "PRT", "HUN", "IRL", "LTU", "LVA", "BIH", "SVK", "EST", "DNK", "ALB", "MKD", "SVN", 
		"MNE", "LUX", "IMN", "AND", "LIE", "SMR", "GIB", "MCO", "MDA", "VAT" };
	/**
	 * Index into REGION_SEARCH_ORDER of the region searched last, reset to -1 on each tap.
	 */
	private int mLastRegionIndex;
	private static final String TAG = "ViewContactActivity";
	/**
	 * Values of msg.what that the search listeners post to mHandler.
	 */
	private static final int MSG_REGION_SEARCH_FINISHED = 0;
	private static final int MSG_END_FREE_SEARCH = 1;
	private static final int MSG_REGION_FOUND = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mApp = (NaviApp) getApplication();
		// Without a connected kernel there is no search factory, so the intent is handed to the
		// app to be started again once connected, and this instance closes.
		if ( ! mApp.naviKernelConnected() ) {
			mApp.startActivityWhenNaviKernelConnected( getIntent(), this );
			finish();
		} else {
			setContentView( R.layout.view_contact );
			((BottomTabBar) findViewById( R.id.status_bar )).initializeStatusButtons( BottomTabBar.CONTACTS_INDEX );
			mNameView = (TextView) findViewById( R.id.name );
			mPhotoView = (ImageView) findViewById( R.id.photo );
			mUri = getIntent().getData();
			loadContact();
			mSearchFactory = mApp.getNaviKernel().getLocationSearchFactory();
			mRegionNodeMap = new HashMap<String, NK_ISearchResultItem>();
		}
	}
					
	// {{ handle the user's selection of items on the screen
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter returns its cursor moved to the tapped row, so column DATA holds that row's
		// address.
		Cursor c = (Cursor) getListAdapter().getItem(position);
		mAddress = c.getString( COLUMN_METHOD_DATA_INDEX );
		// The dialog is created on the first tap only; later taps show the same one again.
		if (mDialog == null) {
			mDialog = ProgressDialog.show( this, "", getString( R.string.TXT_PLEASE_WAIT ), true );
		}
		mDialog.show();
		startSearch();
	}
	// }}

	// {{ free address search
	Handler mHandler = new Handler() {
		// Set once the locale's country has started a free search, so the end of the region search
		// starts no second one; reset after each free search ends.
		private boolean mLocaleCountryFound;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGION_SEARCH_FINISHED:
				// The region search is over, so its node and listener are released before any free
				// search starts.
				if (mRegionSearchNode != null) {
					mRegionSearchNode.detachListener(mRegionSearchListener);
					mRegionSearchListener = null;
					mRegionSearchNode = null;
				}
				if (!mLocaleCountryFound) {//no locale country
					if (mHomeRegionCode != null) {
						searchAddressInHomeRegion();
						mHomeRegionCode = null;
					} else
						searchAddressInNextRegion();
				}
				break;
			case MSG_REGION_FOUND: {
				NK_ISearchResultItem item = (NK_ISearchResultItem) msg.obj;
				// The country code of the region's first location is compared with the locale's
				// three-letter ISO code, such as DEU, to pick the region searched first.
				String regionCode = item.getLocations().getArrayObject(0).getAttributeName(NK_AttributeName.NAME_COUNTRY_CODE);
				if (Locale.getDefault().getISO3Country().equals(regionCode)) {//found local country  
					startFreeAddressSearch(item);
					mLocaleCountryFound = true;
				} else {
					mRegionNodeMap.put(regionCode, item);
				}
			}
				break;
			case MSG_END_FREE_SEARCH: {
				if (mFreeSearchNode != null) {
					mFreeSearchNode.detachListener(mFreeSearchListener);
					mFreeSearchListener = null;
					mFreeSearchNode = null;
				}
				NK_ISearchResult result = (NK_ISearchResult) msg.obj;
				NK_IObjectArray<NK_ISearchResultItem> items = result.getItems();
				final int count = items.getCount();
				// No match: the home region is tried next unless it is the locale country already
				// searched; then the rest of REGION_SEARCH_ORDER; then an alert is shown.
				if (count == 0) {
					if (mHomeRegionCode != null  && !mHomeRegionCode.equals(Locale.getDefault().getISO3Country())) {
						searchAddressInHomeRegion();
						mHomeRegionCode = null;
					} else if (!hasSearchedInAllRegion())
						searchAddressInNextRegion();
					else
						new AlertDialog.Builder(ViewContactActivity.this).setMessage(R.string.TXT_NO_OUTLOOK_CONTACTS)
						.setPositiveButton( R.string.TXT_BTN_POPUP_OK, null).show();
				}
				
				// A single item goes straight to the destination overview; two or more wrap the
				// whole result in a ParcelableResult so the user can choose.
				if (count == 1) {
					startDestinationOverview(items.getArrayObject(0));
				} else if (count > 1) {
					Intent intent = new Intent( ViewContactActivity.this, FreeAddressActivity.class );
					ParcelableResult parcelableResult = new ParcelableResult(result);
					intent.putExtra("result_item", parcelableResult);
					startActivity( intent );
				}
				// The dialog is dismissed after every free search, whatever the count.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				mLocaleCountryFound = false;

			}
				break;
			}
		}
	};
	/**
	 * Only searchFinished is forwarded, with the result attached; synchronize returns false.
	 */
	private class FreeSearchCallBack implements NK_ISearchListener {

		@Override
		public void itemFound(NK_ISearchResultItem item) {
		}

		@Override
		public void nextValidCharactersUpdated(NK_ICharacterSet characterSet) {
		}

		@Override
		public void searchFinished(NK_ISearchResult result) {
			mHandler.obtainMessage(MSG_END_FREE_SEARCH, result).sendToTarget();
		}

		@Override
		public void searchStarted() {
		}

		@Override
		public boolean synchronize(int request) {
			return false;
		}
	}

	/**
	 * Free search now running; set to null once its end message is handled. The listener object is
	 * reused across searches.
	 */
	NK_ISearchNode mFreeSearchNode;
	FreeSearchCallBack mFreeSearchListener;

	private void startFreeAddressSearch(NK_ISearchResultItem regionItem) {
		// A null region item (no region left to search) ends the search: the address is not found.
		if (regionItem == null) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			new AlertDialog.Builder(ViewContactActivity.this).setMessage(R.string.TXT_NO_OUTLOOK_CONTACTS)
			.setPositiveButton( R.string.TXT_BTN_POPUP_OK, null).show();
		} else {
			if (Config.DEBUG) Log.d(TAG, "start to search address in :" +
					regionItem.getLocations().getArrayObject(0).getAttributeName(NK_AttributeName.NAME_COUNTRY_CODE));
			// The free-text search is limited to the area of the given region item.
			mFreeSearchNode = mSearchFactory.createFreeTextSearch(regionItem);
			mFreeSearchNode.setSearchString(mAddress);
			if (mFreeSearchListener == null)
				mFreeSearchListener = new FreeSearchCallBack();
			mFreeSearchNode.attachListener(mFreeSearchListener);
			mFreeSearchNode.search(LIMIT_OF_FETCHED_ITEMS);
		}
	}


	NK_ISearchNode mRegionSearchNode;
	RegionSearchCallBack mRegionSearchListener;

	/**
	 * Forwards each region found and the end of the search to mHandler; synchronize returns false.
	 */
	private class RegionSearchCallBack implements NK_ISearchListener {
		@Override
		public void itemFound(NK_ISearchResultItem item) {
			mHandler.obtainMessage(MSG_REGION_FOUND, item).sendToTarget();
		}

		@Override
		public void nextValidCharactersUpdated(NK_ICharacterSet characterSet) {
		}

		@Override
		public void searchFinished(NK_ISearchResult result) {
			mHandler.obtainMessage(MSG_REGION_SEARCH_FINISHED).sendToTarget();
		}

		@Override
		public void searchStarted() {
		}

		@Override
		public boolean synchronize(int request) {
			return false;
		}
	}

	private void startSearch() {
		// Per-tap state is reset and the home code read before the region search starts, because
		// the handler consults both as soon as regions arrive.
		mLastRegionIndex = -1;
		final NK_ILocation homeLoc = mApp.getHomeLocation();
		if (homeLoc != null) {
			mHomeRegionCode = homeLoc.getAttributeName(NK_AttributeName.NAME_COUNTRY_CODE);
		}
		
		mRegionSearchNode = mSearchFactory.createRegionSearch();
		mRegionSearchListener = new RegionSearchCallBack();
		mRegionSearchNode.attachListener(mRegionSearchListener);
		mRegionSearchNode.search(-1);
	}

	/**
	 * Example: having searched FRA (index 1) with AUT still stored, the scan finds AUT at index 3
	 * and returns false; after AUT it returns true.
	 */
	private boolean hasSearchedInAllRegion() {
		// True when no region after the last searched one is on the map, as searchAddressInNextRegion
		// skips those that the map lacks.
		for (int index = mLastRegionIndex + 1; index < REGION_SEARCH_ORDER.length; index++) {
			if (mRegionNodeMap.containsKey(REGION_SEARCH_ORDER[index])) {
				return false;
			}
		}
		return true;
	}

	private void searchAddressInNextRegion() {
		NK_ISearchResultItem item = null;
		// The pre-increment advances past regions missing from the map. mLastRegionIndex ends at
		// the index that was searched, or at REGION_SEARCH_ORDER.length if none was left, in which
		// case startFreeAddressSearch reports the address as not found.
		while (item == null && ++mLastRegionIndex < REGION_SEARCH_ORDER.length) {
			// Example: with only FRA and AUT stored and the index at -1, DEU is skipped, FRA is
			// searched and the index stops at 1; the next call stops at 3 for AUT.
			item = mRegionNodeMap.get(REGION_SEARCH_ORDER[mLastRegionIndex]);
		}

		startFreeAddressSearch(item);
	}

	private void searchAddressInHomeRegion() {
		// Removing the home region afterwards means a later walk through REGION_SEARCH_ORDER will
		// not search it a second time. A home code that is not in the map goes on to the next
		// region.
		if (!mRegionNodeMap.containsKey(mHomeRegionCode)) {
			searchAddressInNextRegion();
			return;
		}
		startFreeAddressSearch(mRegionNodeMap.get(mHomeRegionCode));
		mRegionNodeMap.remove(mHomeRegionCode);
	}

	private void startDestinationOverview(NK_ISearchResultItem resultItem) {
		// Only the first location of the item is used; a null one opens nothing.
		NK_ILocation loc = resultItem.getLocations().getArrayObject(0);
		if (loc == null) {
			//No unique address found.
			Log.d(TAG, "not unique address return");
		} else {
			final Intent intent = new Intent( ViewContactActivity.this, DestinationOverviewActivity.class );
			// The kernel turns the location into bytes that travel as the "location" extra.
			byte[] locdata = mApp.serializeLocation(loc);
			intent.putExtra("location", locdata);
			startActivity( intent );
		}
	}
	// }}

	
	// {{ load contact
	private void loadContact() {
		Cursor c = managedQuery( mUri, CONTACT_PROJECTION, null, null, null);
		// With no row for the contact URI, name, photo and address list stay unset.
		if ( c.moveToFirst() ) {
			final String name = c.getString( COLUMN_NAME_INDEX );
			if ( TextUtils.isEmpty( name ) ) {
				mNameView.setText( getText( android.R.string.unknownName ) );
			} else {
				mNameView.setText( name );
			}
			// The no_photo_picture drawable is shown when the contact has no photo.
			mPhotoView.setImageBitmap( People.loadContactPhoto( this, mUri, R.drawable.no_photo_picture, null ) );
			loadAddress();
		}
	}
	private void loadAddress() {
		// Reads this contact's contact methods, filtered to the postal kind, so every list row is
		// a postal address.
		Cursor addressesCursor = managedQuery(
				Uri.withAppendedPath( mUri, People.ContactMethods.CONTENT_DIRECTORY ),
				METHODS_PROJECTION, 
				ContactMethods.KIND + " = " + Contacts.KIND_POSTAL,
				null,
				null
		);
		AddressAdapter adapter = new AddressAdapter( this, addressesCursor );
		setListAdapter( adapter );
	}	
	
	private class AddressAdapter extends CursorAdapter {
		public AddressAdapter( Context context, Cursor cursor ) {
			super( context, cursor );
		}

		@Override
		public View newView( Context context, Cursor cursor, ViewGroup parent ) {
			LayoutInflater inflator = LayoutInflater.from( context );
			View view = inflator.inflate( R.layout.view_contact_item, null );
			return view;
		}
		@Override
		public void bindView( View view, Context context, Cursor cursor ) {
			TextView addressView = (TextView) view.findViewById( R.id.address );
			TextView labelView = (TextView) view.findViewById( R.id.label );
			// Line breaks become spaces, runs of spaces shrink to one and the ends are trimmed, so
			// "A\r\n B" is shown as "A B".
			String address = cursor.getString( COLUMN_METHOD_DATA_INDEX ).replace( '\n', ' ' ).replace( '\r', ' ' ).replaceAll( " +", " " ).trim();
			addressView.setText( address );
			CharSequence label;
			// A null type gets the generic unknown label; otherwise the platform builds the label
			// from kind, type and custom label.
			if ( cursor.isNull( COLUMN_METHOD_TYPE_INDEX ) ) {
				label = getText( android.R.string.unknownName );
			} else {
				label = ContactMethods.getDisplayLabel( context,
						cursor.getInt( COLUMN_METHOD_KIND_INDEX ),
						cursor.getInt( COLUMN_METHOD_TYPE_INDEX ),
						cursor.getString( COLUMN_METHOD_LABEL_INDEX ) );
			}
			labelView.setText( label );
		}
		
	}		
	// }}
}
