/*
 * Shows the items of a search result passed in the "result_item" extra as a two-line list, and
 * opens a destination overview for the tapped item. onCreate finishes at once if the navigation
 * kernel is not connected, and finishes with RESULT_OK if no result arrived; otherwise it wraps
 * the result's items in FreeAddressAdapter. Both the row binding and the click handler look only
 * at an item's first location, and when that is null the row shows the name alone and a tap only
 * logs. The chosen location is serialized by the application and handed on as bytes in the
 * "location" extra, under this activity's own intent action.
 */
package com.rentatec.navigator.hmi;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.ParcelableResult;
import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public class FreeAddressActivity extends ListActivity
{
    static final private String TAG = "FreeAddressActivity";
    private NaviApp mApp;
    private FreeAddressAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (NaviApp) getApplication();
        if (!mApp.naviKernelConnected()) {
            finish();
        } else {
            setContentView(R.layout.free_address);
            NK_ISearchResult result = null;
            
            // The wrapper's result object is cast to NK_ISearchResult, so any other object type
            // throws ClassCastException here.
            ParcelableResult parcelableResult = getIntent().getParcelableExtra("result_item");
            if (parcelableResult != null)
                result = (NK_ISearchResult) parcelableResult.getResultObject(); 
            
            // A missing extra and a wrapper holding no result both end here, and the caller gets
            // RESULT_OK with no selection attached.
            if (result == null) {
                setResult(RESULT_OK);
                finish();
            } else {
                mAdapter = new FreeAddressAdapter(this, result.getItems());
                setListAdapter(mAdapter);
            }
        }
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter hands back the kernel item at this position; the id argument is useless
        // since getItemId returns 0 for every row.
        startDestinationOverview((NK_ISearchResultItem) mAdapter.getItem(position));
    }
    
    private void startDestinationOverview(NK_ISearchResultItem resultItem) {
        NK_ILocation location =
            resultItem.getLocations().getArrayObject(0);
        if (location == null) {
            Log.d(TAG, "not unique address return");
        } else {
            Intent intent = new Intent(this, DestinationOverviewActivity.class);
            // Passing the action on lets DestinationOverviewActivity see the same action this list
            // was started with.
            intent.setAction(getIntent().getAction());
            // The location crosses to the next activity as serialized bytes, not as the kernel
            // object itself.
            byte[] data = mApp.serializeLocation(location);
            intent.putExtra("location", data);
            startActivity(intent);
        }
    }
    
    /**
     * Keeps the kernel array reference and reads count and items from it on each call, so the list
     * shows whatever the array holds at that moment.
     */
    private static class FreeAddressAdapter extends BaseAdapter {
        private NK_IObjectArray<NK_ISearchResultItem> mItems;
        private Context mContext;
        
        public FreeAddressAdapter(Context context, 
                NK_IObjectArray<NK_ISearchResultItem> items) 
        {
            mItems = items;
            mContext = context;
        }
        
        @Override
        public int getCount() {
            return mItems.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mItems.getArrayObject(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows can only be told apart by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; bindView overwrites both texts every time,
            // clearing text2 for name-only rows, so no text from an earlier row is left behind.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                    android.R.layout.simple_list_item_2, null);
            }
            bindView(position, convertView);
            return convertView;
        }
        
        public void bindView(int position, View view) {
            TextView text1 = (TextView) view.findViewById(android.R.id.text1);
            TextView text2 = (TextView) view.findViewById(android.R.id.text2);
            
            NK_ISearchResultItem resultItem = mItems.getArrayObject(position);
            // An item without a first location (no unique address) shows its name alone.
            NK_ILocation location =
                resultItem.getLocations().getArrayObject(0);
            String name = resultItem.getName();
            if (location == null) {
                text1.setText(name);
                text2.setText("");
                return;
            }
            String city = location.getAttributeName(NK_AttributeName.NAME_CITY);
            String postcode = location.getAttributeName(NK_AttributeName.NAME_POST_CODE);
            String district = location.getAttributeName(NK_AttributeName.NAME_DISTRICT);
            
            text1.setText(name);
            // Parts are joined by single spaces, and a null attribute shows as "null" through
            // string concatenation; postcode "12345", city "Springfield", district "Downtown" give
            // "12345 Springfield Downtown".
            text2.setText(postcode + " " + city + " " + district);
        }
    }
}
