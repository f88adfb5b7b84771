/*
 * Entry screen for a city or postal code within the selected region. After the kernel check,
 * onCreate sets the layout and list adapter and then asks the base class to load the region. In
 * onRegionSet, the last city chosen for that region is read from the recent-cities provider and
 * becomes both the hint and the default for empty input. A combined city and post-code search node
 * is then installed. Picking a result records it as the last city and opens either the POI
 * category screen or the street screen, passing this intent's action along.
 */
package com.rentatec.navigator.hmi;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.adapter.TextItemAdapter;
import com.rentatec.navigator.provider.NaviTablesInfo;
import com.rentatec.navigator.util.ParcelableResultItem;
import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_SearchOption;

public class CityInputActivity extends BaseSearchRegionActivity
{
    private static final String[] CITY_PROJECTION = new String[] { "city" };
    private static final int REQ_CODE_BASE = 0;
	/**
	 * Code 1 differs from the base class's region code (97), so an OK from a child screen makes
	 * the base onActivityResult finish this screen.
	 */
	private static final int REQ_CODE_START_SEARCH = REQ_CODE_BASE + 1;
	/**
	 * For these two country codes, compared case-insensitively, extended post codes are enabled.
	 */
	private static final String COUNTRY_CODE_UK = "GBR";
    private static final String COUNTRY_CODE_NETHERLANDS = "NLD";

	private int mPoiSearchType;

	private String mLastCity;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!mApp.naviKernelConnected())
        {
            finish();
        }
        else
        {
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.enter_city);
	
	        // A search_type of 1 leads to POI categories. Any other value, including the default
	        // 0, leads to street input.
	        mPoiSearchType = getIntent().getIntExtra("search_type", 0);
	
	        setGeoAdapter(new TextItemAdapter(this));
	        
	        // Must follow setContentView, because the base class wires the region button in
	        // onContentChanged.
	        loadDefaultRegion();
        }
    }

    @Override
    public String getHint()
    {
        return getResources().getString(R.string.TXT_CITY_IN, mRegionName);
    }

    private void setCitySearchNode(NK_ISearchResultItem regionItem)
    {
        NK_ILocationSearchFactory factory = mNaviKernel.getLocationSearchFactory();
        // Both searches are scoped to the region, and the combined node lets typed text match
        // either city names or postal codes.
        NK_ISearchNode searchNode = factory.createCombinedSearch(factory.createCitySearch(regionItem), factory.createPostCodeSearch(regionItem));
        if ( shouldEnableExtendedPostalCode(regionItem) ) {
            searchNode.setSearchOption(NK_SearchOption.OPTION_EXTENDED_POST_CODES, true);
        }
        // onRegionSet has already set mLastCity for this region before calling here, so the value
        // passed belongs to the new region.
        setSearchNode(searchNode, mLastCity);
    }

    @Override
    protected void onRegionSet(NK_ISearchResultItem regionItem)
    {
        // This query must come before setCitySearchNode, which reads mLastCity.
        mLastCity = queryLastCity(regionItem);
        
        // With no recorded city, the hint keeps the region text from getHint.
        if ( !TextUtils.isEmpty(mLastCity) ) {
        	setInputHint(mLastCity);
        }
        
        setCitySearchNode(regionItem);
    }

    @Override
    protected void performFilter(CharSequence text)
    {
        // Empty input filters for the last city instead. For example, an empty field after a
        // previous pick of Leeds filters for "Leeds".
        super.performFilter(TextUtils.isEmpty(text) && !TextUtils.isEmpty(mLastCity) ? mLastCity : text);
    }

    @Override
    protected void performSearchResultSelected(NK_ISearchResultItem resultNode)
    {
		// The city is saved before navigating, so on returning the hint already shows it.
		saveLastCity(resultNode);

		final Intent intent; 
		// search type 1 continues with a POI category search
		if (mPoiSearchType == 1)
		{
        	intent = new Intent(CityInputActivity.this, PoiCategoryActivity.class);
		}
		else
		{
        	intent = new Intent(CityInputActivity.this, StreetInputActivity.class);
		}

		final ParcelableResultItem parcelableItem = new ParcelableResultItem(resultNode);
		intent.putExtra("result_item", parcelableItem);
		intent.setAction(getIntent().getAction());
		startActivityForResult(intent, REQ_CODE_START_SEARCH);
    }

    private boolean shouldEnableExtendedPostalCode(final NK_ISearchResultItem regionItem) {
        // Only the first location is checked; if it is null, extended post codes stay off.
        final NK_ILocation resultItemlocation = regionItem.getLocations().getArrayObject(0);
        if ( resultItemlocation == null ) {
            return false;
        }
        final String regionCode = resultItemlocation.getAttributeName(NK_AttributeName.NAME_COUNTRY_CODE);
        return COUNTRY_CODE_UK.equalsIgnoreCase(regionCode) || COUNTRY_CODE_NETHERLANDS.equalsIgnoreCase(regionCode);
    }

    private void saveLastCity(NK_ISearchResultItem resultNode) {
        final String cityName = resultNode.getName();
        
        final ContentValues values = new ContentValues(2);
        // Stored under the display name mRegionName. queryLastCity looks it up by the location's
        // NAME_COUNTRY attribute, so both must yield the same string.
        values.put("region", mRegionName);
        values.put("city", cityName);

        final ContentResolver cr = getContentResolver();
        cr.insert(NaviTablesInfo.RecentCities.CONTENT_URI, values);
        
        // The value is also kept in memory, so performFilter and the hint use it without querying
        // the provider again.
        mLastCity = cityName;
		setInputHint(cityName);
    }
    
    private String queryLastCity(final NK_ISearchResultItem regionItem) {
        final NK_ILocation resultItemlocation = regionItem.getLocations().getArrayObject(0);
        if ( resultItemlocation == null ) {
            return null;
        }
        final String regionName = resultItemlocation.getAttributeName(NK_AttributeName.NAME_COUNTRY);
        // The region name becomes a path segment of the by-region URI.
        final Uri uri = NaviTablesInfo.RecentCities.CONTENT_URI_BY_REGION.buildUpon().appendPath(regionName).build();
        final ContentResolver cr = getContentResolver();
        final Cursor c = cr.query(uri, CITY_PROJECTION, null, null, null);
        try
        {
            // Only the first row is read; the provider decides the row order.
            if ( c.moveToFirst() )
            {
                return c.getString(0);
            }
        }
        finally
        {
            // The finally block closes the cursor even when the try block returns a value.
            c.close();
        }
        return null;
    }
}
