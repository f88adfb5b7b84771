/*
 * Lets the user pick one destination from several search results passed as a parcelable array
 * under ITEMS. In normal mode, each item's first location is one row. When a MULTIPLE_LOCATIONS
 * extra is present, the rows are the locations of item 0. A click serializes the chosen location
 * and opens DestinationOverviewActivity with this intent's action. An OK result from that screen
 * closes this one with OK as well, so the result travels back up the chain.
 */
package com.rentatec.navigator.hmi;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.ParcelableResultItem;
import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public class ChooseDestinationActivity extends ListActivity
{
    private NK_ISearchResultItem mSearchResultItems[];
    public static final String MULTIPLE_LOCATIONS = "MULTIPLE_LOCATIONS";
    public static final String ITEMS = "items";
    private NaviApp mApp;
    private boolean isMultipleLocationsSelection;
    private String mAction;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mApp = (NaviApp)getApplication();
        // Without a kernel connection the screen closes before any adapter is set, so
        // mSearchResultItems stays null.
        if (!mApp.naviKernelConnected())
        {
            finish();
        }
        else
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.choose_destination);
            
            // items must be non-null, and in multiple-locations mode non-empty, since items[0] is
            // read.
            final Parcelable items[] = getIntent().getParcelableArrayExtra(ITEMS);
            // Only the extra's presence counts; its value is ignored.
            isMultipleLocationsSelection = getIntent().getStringExtra(MULTIPLE_LOCATIONS) != null;
            
            // In multiple-locations mode only item 0 is taken. The list rows then come from the
            // locations of that single item.
            mSearchResultItems = new NK_ISearchResultItem[items.length];
            
            if (isMultipleLocationsSelection)
            {
                //we need to use case - parent city has multiple locations
                final ParcelableResultItem item = (ParcelableResultItem)items[0];
                mSearchResultItems[0] = item.getResultItem();
            }
            else
            {
                for (int i = 0; i < items.length; ++i)
                {
                    final ParcelableResultItem item = (ParcelableResultItem)items[i];
                    mSearchResultItems[i] = item.getResultItem();
                }
            }
            
            
            final DestinationAdapter adapter = new DestinationAdapter();
            setListAdapter(adapter);
            // The action is forwarded on each click, so the overview screen receives the same
            // purpose this screen was started with.
            mAction = getIntent().getAction();            
        }
    }
    
    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id)
    {
        final Intent intent = new Intent(this, DestinationOverviewActivity.class);
        byte[] locationStream = null;
        
        if (isMultipleLocationsSelection)
        {
            // The position selects a location rather than an item. For example, row 2 serializes
            // location 2 of item 0, whereas in normal mode row 2 is item 2's location 0.
            locationStream = mApp.serializeLocation(mSearchResultItems[0].getLocations().getArrayObject(position));
        }
        else
        {
            locationStream = mApp.serializeLocation(mSearchResultItems[position].getLocations().getArrayObject(0));
        }
        intent.putExtra("location", locationStream);
        intent.setAction(mAction);
        // The result handler ignores the request code and reacts to any OK.
        startActivityForResult(intent, 0);
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled overview leaves the list open for another pick.
        if (resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * One row per passed item; in multiple-locations mode one per location of item 0.
     */
    class DestinationAdapter extends BaseAdapter
    {
        public int getCount()
        {
            return isMultipleLocationsSelection ? mSearchResultItems[0].getLocations().getCount()
                    : mSearchResultItems.length;
        }

        /**
         * The position itself is returned. Rows read their data straight from mSearchResultItems.
         */
        public Object getItem(final int position)
        {
            return position;
        }

        public long getItemId(final int position)
        {
            return position;
        }

        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            final View view = getLayoutInflater().inflate(R.layout.choose_destination_two_line_list_item, null);

            final String district, city, cityDistrict, postalCode, street, houseNumber, poiName;
            
            final NK_ILocation location;
            if (!isMultipleLocationsSelection)
            {
                final NK_ISearchResultItem searchResultItem = mSearchResultItems[position];
                
                location = searchResultItem.getLocations().getArrayObject(0);
            }
            else
            {
                location = mSearchResultItems[0].getLocations().getArrayObject(position);
            }
            
            district     = location.getAttributeName(NK_AttributeName.NAME_DISTRICT);
            city         = location.getAttributeName(NK_AttributeName.NAME_CITY);
            cityDistrict = location.getAttributeName(NK_AttributeName.NAME_CITY_DISTRICT);
            postalCode   = location.getAttributeName(NK_AttributeName.NAME_POST_CODE);

            street       = location.getAttributeName(NK_AttributeName.NAME_STREET);
            houseNumber  = location.getAttributeName(NK_AttributeName.NAME_HOUSE_NUMBER);
            poiName      = location.getAttributeName(NK_AttributeName.NAME_POI);

            final TextView line1 = (TextView)view.findViewById(android.R.id.text1);
            final TextView line2 = (TextView)view.findViewById(android.R.id.text2);

            if (TextUtils.isEmpty(poiName))
            {
                if (TextUtils.isEmpty(cityDistrict))
                {
                    line1.setText(postalCode + " " + city);
                }
                else
                {
                    line1.setText(postalCode + " " + city + " | " + cityDistrict);
                }
                line2.setText(district);
            }
            else
            {
                line1.setText(poiName);
                
                // Entered when at least one of street or house number is present. trim removes the
                // separator space left by the missing part, so an empty street with house number
                // 12 gives "12".
                if (!TextUtils.isEmpty(street) || !TextUtils.isEmpty(houseNumber))
                {
                    // A missing part is left out.
                    line2.setText(((TextUtils.isEmpty(street) ? "" : street) + " "
                            + (TextUtils.isEmpty(houseNumber) ? "" : houseNumber)).trim());
                }
                else
                {
                    line2.setText(postalCode + " " + city);
                }
            }
            
            return view;
        }
    }
}
