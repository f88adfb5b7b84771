package com.rentatec.navigator.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.adapter.CategoryAdapter;
import com.rentatec.navigator.util.ParcelableResultItem;
import com.rentatec.navigator.util.PoiCategoryUtils;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_Radius;

/**
 * Activity for POI Categories tree traversal.
 */
public class PoiCategoryActivity extends BaseSearchRegionActivity {
    // Request codes for starting new Activities (this is just a base code)
    private static final int REQ_CODE_BASE = 48;

    // Request codes for starting an Activity for the sub POI categories or the destination
    private static final int REQ_CODE_START_SUB_CATEGORY_ACTIVITY = REQ_CODE_BASE + 1;
    /**
     * Both codes are offset from REQ_CODE_BASE to give two different request codes.
     */
    private static final int REQ_CODE_START_DESTINATION_ACTIVITY = REQ_CODE_BASE + 2;
    private int mSearchType; 

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!mApp.naviKernelConnected()) {
            finish();
            return;
        }

        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.poi_category);

        // set adapter
        final CategoryAdapter adapter = new CategoryAdapter(this);
        adapter.setInputView(mInput);
        setGeoAdapter(adapter);
        Intent i = getIntent();
        // Search types: 1 (the default) searches inside mParentResultItem, 2 searches in a chosen
        // region, 3 searches near the current position.
        mSearchType = i.getIntExtra("search_type", 1);
		if (mSearchType == 2) { //search category
			(findViewById(R.id.region_input)).setVisibility(View.VISIBLE);
            loadDefaultRegion();
        } else if (mSearchType == 3) { // near by
        	final NK_Radius radius = PoiCategoryUtils.getRadius(this);
        	// A null radius means no current position is known; the dialog is shown and no search
        	// node is set.
        	if (radius == null) {
        		mApp.showMissingLocationDialog(this);
        	}
        	else {
	            final NK_ISearchNode root = mNaviKernel.getLocationSearchFactory().createPoiCategorySearch(radius);
	            setSearchNode(root);
        	} 
		} else {        	
	        if (mParentResultItem == null) {
                setResult(RESULT_OK);
                finish();
            }
            else {          
                setInputHint(getHint());        
                setPoiCategorySearchNode(mParentResultItem);
            }			
		}
    }

    /**
     * @param category The category that may or may not be a root category.
     * @return True if the given category is the root category.
     */
    private boolean isRootCategory(NK_IPoiCategory category) {
        NK_IPoiCatalog poiCatalog = mNaviKernel.getPoiCatalog();
        NK_IPoiCategory rootCategory = poiCatalog.getRootCategory();
        // Categories are compared by identifier, not by object identity, because the kernel may
        // hand out different objects for the same category.
        return rootCategory.getIdentifier() == category.getIdentifier();
    }

    /**
     * @param category The category that may or may not have sub categories.
     * @return True if the given category has any sub categories.
     */
    private boolean hasSubcategories(NK_IPoiCategory category) {
        NK_IPoiCatalog poiCatalog = mNaviKernel.getPoiCatalog();
        NK_IObjectArray<NK_IPoiCategory> subcategories = poiCatalog.getSubCategories(category);
        return subcategories.getCount() > 0;
    }

    @Override
    public String getHint() {
		int searchType = getIntent().getIntExtra("search_type",
				1);
		String hint = "";
		// Must match the search types read in onCreate, since it reads the same intent extra.
		if (searchType == 2) {
			hint = getResources().getString(R.string.TXT_CATEGORY_IN,
					mRegionName);
		} else if (searchType == 3) {
			hint = getResources().getString(R.string.TXT_CATEGORY);
		} else {
			hint = mParentResultItem == null ? "" : getResources().getString(R.string.TXT_CATEGORY_IN,
					mParentResultItem.getName());
		}
		return hint;
	}

	/**
     * Create a new search node for the given result item.
     * @param resultItem  Details about the ROI for the new search node.
     */
    private void setPoiCategorySearchNode(NK_ISearchResultItem resultItem) {
        NK_ISearchNode root;
        final NK_ILocationSearchFactory factory = mNaviKernel.getLocationSearchFactory();

        root = factory.createPoiCategorySearch(resultItem);
        setSearchNode(root);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRegionSet(NK_ISearchResultItem item) {
        // Kept so that the hint and the "search_area" extra name the region that is currently
        // chosen.
        mRegionName = item.getName();
        setPoiCategorySearchNode(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performSearchResultSelected(NK_ISearchResultItem resultItem) {
        // start a new Activity
        Intent i = new Intent();
        i.setAction(getIntent().getAction());

        final ParcelableResultItem parcelableResultItem = new ParcelableResultItem(resultItem);
        i.putExtra("result_item", parcelableResultItem);
        // Type 3 adds no "search_area" extra; type 1 relies on mParentResultItem, which onCreate
        // has already checked is not null.
        if (mSearchType == 2) {
            i.putExtra("search_area", mRegionName);
        } else if (mSearchType == 1){
            i.putExtra("search_area", mParentResultItem.getName());
        }
        NK_IPoiCategory category = resultItem.getPoiCategory();
        // The root category is sent to the destination list even if it has subcategories, so
        // browsing never opens the root again.
        if (hasSubcategories(category) && !isRootCategory(category)) {
            // open SubPoiCategoryActivity
            i.setClass(this, SubPoiCategoryActivity.class);
            startActivityForResult(i, REQ_CODE_START_SUB_CATEGORY_ACTIVITY);
        }
        else
        {
            // open DestinationActivity
            i.setClass(this, DestinationActivity.class);
            startActivityForResult(i, REQ_CODE_START_DESTINATION_ACTIVITY);
        }
    }
}
