/*
 * Lets the user pick a POI category for one direct-access entry, whose content URI arrives as the
 * intent data. Top-level categories other than speed cameras are listed. Picking one with
 * subcategories passes the URI, the category identifier and whether it differs from the stored one
 * to SelectDirectSubCategoryActivity. Picking a leaf replaces the stored mapping at once, and
 * either way the activity then finishes.
 */
package com.rentatec.navigator.hmi;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.adapter.SelectCategoryAdapter;
import com.rentatec.navigator.util.PoiCategoryUtils;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;

import java.util.ArrayList;

public class SelectDirectCategoryActivity extends ListActivity
{
	/**
	 * Extra keys put on the intent that starts SelectDirectSubCategoryActivity.
	 */
	public static final String INT_KEY_CATEGORY_IDENTIFIER = "identifier";
	public static final String BOOLEAN_KEY_IS_NEW_CATEGORY = "isNewCategory";
	
    private NK_IObjectArray<NK_IPoiCategory> mCategoryArray;
	private Uri mUpdateUri;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        NaviApp naviApp = (NaviApp) getApplication();
        // Without a kernel the intent is handed to the app to start again once connected, and this
        // instance closes.
        if (!naviApp.naviKernelConnected()) {
            naviApp.startActivityWhenNaviKernelConnected(getIntent(), this);
            finish();
            return;
        }
        
		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
    	// set the main view
        setContentView(R.layout.select_direct_category);
        
        mUpdateUri = getIntent().getData();
        
        int nameRes = PoiCategoryUtils.getDirectAccessNameRes(mUpdateUri);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(nameRes);
		
        // get all categories
        mCategoryArray = getCategoryArray();
        
        // set the list adapter
        setListAdapter(new SelectCategoryAdapter(this, R.layout.image_text_more_list_item, R.id.text, getCategoryNames(mCategoryArray), mCategoryArray));
    }
    
	/**
	 * Reads parent_identifier from the first row at the update URI; returns -1 when the query
	 * gives no cursor or no rows.
	 */
	private int getCurrentCategoryIdentifier()
	{
		int currentCategoryId = -1;
		String[] projection = new String[] {"parent_identifier"};
		Cursor cursor = getContentResolver().query(mUpdateUri, projection, null, null, null);
		if (cursor != null)
		{
			try
			{
				if (cursor.moveToFirst())
				{
					currentCategoryId = cursor.getInt(0);
				}
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		
		return currentCategoryId;
	}
	
	private boolean hasSubcategories(NK_IPoiCategory category)
	{
		NK_IPoiCatalog catalog = PoiCategoryUtils.getPoiCatalog(this);
		NK_IObjectArray<NK_IPoiCategory> subcategories = catalog.getSubCategories(category);
		return subcategories.getCount() > 0;
	}

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
		NK_IPoiCategory category = ((SelectCategoryAdapter) getListAdapter()).getCategory(position);

		if (hasSubcategories(category))
		{
			Intent intent = new Intent(this, SelectDirectSubCategoryActivity.class);
			intent.setData(mUpdateUri);
			int editIdentifier = category.getIdentifier();
			int currentIdentifier = getCurrentCategoryIdentifier();
			// Compares the picked category with the stored parent; for example, stored 5 and
			// picked 7 gives true.
			boolean isNewCategory = currentIdentifier != editIdentifier;
			intent.putExtra(INT_KEY_CATEGORY_IDENTIFIER, editIdentifier);
			intent.putExtra(BOOLEAN_KEY_IS_NEW_CATEGORY, isNewCategory);
			startActivity(intent);
		}
		else
		{
			// we just update without asking the user
			// get the actual direct access id
			int directAccessId = (int) ContentUris.parseId(mUpdateUri);
			
			// set the new value
			int identifier = category.getIdentifier();
			ContentValues values = new ContentValues();
			values.put("sub_identifier", identifier);
			values.put("accesses", directAccessId);
			values.put("parent_identifier", identifier);
			// delete existing mapping
			getContentResolver().delete(mUpdateUri, null, null);
			// insert new mapping
			getContentResolver().insert(mUpdateUri, values);
		}
		// Runs on both paths, so this screen is closed once the sub-category screen has been
		// started.
		finish();
    }
    
	private NK_IObjectArray<NK_IPoiCategory> getCategoryArray()
    {
		NaviApp naviApp = (NaviApp)getApplication();
        NK_IPoiCatalog catalog = naviApp.getNaviKernel().getPoiCatalog();
        
        NK_IPoiCategory root = catalog.getRootCategory();
        NK_IObjectArray<NK_IPoiCategory> result = catalog.getSubCategories(root);
        return result;
    }

    /**
     * Returns names in catalog order with speed-camera categories skipped, so the array can be
     * shorter than categoryArray.
     */
    private String[] getCategoryNames(NK_IObjectArray<NK_IPoiCategory> categoryArray)
    {
        int numCategories = categoryArray.getCount();
        
        // The speed cams are left out wherever they stand; SelectCategoryAdapter.getCategory maps
        // the rows back to the array.
        ArrayList<String> categoryList = new ArrayList<String>(); // to avoid adding speed cams
        
        for (int i = 0; i < numCategories; i++)
        {
            final NK_IPoiCategory category = categoryArray.getArrayObject(i);
            final int curId = category.getIdentifier();
            final boolean isSpeedCam = PoiCategoryUtils.SPEED_CAMS_IDS.contains(curId);
            if (isSpeedCam) continue;
            categoryList.add(category.getName());
        }

        return categoryList.toArray(new String[categoryList.size()]);
    }
}
