/*
 * Lists points of interest as destination candidates. onCreate picks the search node: a
 * direct-access action builds a search over the radius from PoiCategoryUtils.getRadius, filtered
 * by the direct_access extra. A parent result item gives a POI search inside that item, and
 * without either the activity returns RESULT_OK and closes. The adapter depends on whether the
 * parent item stands for all categories. A selection opens the destination overview for a single
 * location, or drills down further otherwise.
 */
package com.rentatec.navigator.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.adapter.BaseGeoAdapter;
import com.rentatec.navigator.hmi.adapter.ExpandedPoiDestinationAdapter;
import com.rentatec.navigator.hmi.adapter.PoiDestinationAdapter;
import com.rentatec.navigator.util.PoiCategoryUtils;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_Radius;

/**
 * The Activity used for choosing a destination location.
 */
public class DestinationActivity extends BaseAddressInputActivity
{
	public static final String STRING_KEY_SEARCH_AREA = "search_area";

	private static final int SEARCH_LIMIT = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Without a connected kernel no search can be built, so the screen closes before any
		// layout is set.
		if (!mApp.naviKernelConnected())
		{
			finish();
			return;
		}
		
		setContentView(R.layout.poi_category);

		TextView title = (TextView) findViewById(R.id.sub_category_title);
		title.setText(R.string.TXT_TARGET);
		
		setInputHint(R.string.TXT_TARGET);
		
		// create geo adapter and set it to the base class
		final Intent intent = getIntent();
		
		final NK_ISearchNode search;
		
		if(!TextUtils.isEmpty(mAction) && ("search_direct".equals(mAction) || "android.intent.action.rentatec.ADD_INTERIM_DIRECT_ACCESS".equals(mAction)))
		{
			// A missing extra gives -1. A value of 5 becomes the selection string accesses=5 in
			// getDirectAccessSearchNode.
			int directAccess = intent.getIntExtra("direct_access", -1);
			search = getDirectAccessSearchNode(directAccess);
		}
		else if (mParentResultItem != null)
		{
			search = mNaviKernel.getLocationSearchFactory().createPoiSearch(mParentResultItem);
		}
		else
		{
			setResult(RESULT_OK);
			finish();
			return;
		}
		
		// A null node, when no radius is available, leaves the screen without an adapter while the
		// missing-location dialog is shown.
		if(search != null) {
			final BaseGeoAdapter geoAdapter;
			final boolean isAll = PoiCategoryUtils.isAllCategories(this, mParentResultItem);
			if (isAll)
			{
				String searchArea = intent.getStringExtra(STRING_KEY_SEARCH_AREA);
				geoAdapter = new PoiDestinationAdapter(this, searchArea);
			}
			else
			{
				geoAdapter = new ExpandedPoiDestinationAdapter(this);
			}
			
			setGeoAdapter(geoAdapter);
			setSearchLimit(SEARCH_LIMIT);
			setSearchNode(search);
		}
	}
	private NK_ISearchNode getDirectAccessSearchNode(int directAccess) 
	{
		NK_ISearchNode search;
		final NK_Radius searchArea = PoiCategoryUtils.getRadius(this);
		if(searchArea == null)
		{
			mApp.showMissingLocationDialog(this);
			search = null;
		}
		else
		{
			search = mNaviKernel.getLocationSearchFactory().createPoiSearch(searchArea);
			String selection = "accesses=" + directAccess;
			PoiCategoryUtils.addSearchSubcategories(search, this, selection);
		}
		return search;
	}
	
	@Override
	protected void performSearchResultSelected(NK_ISearchResultItem resultItem)
	{
		// A unique location goes straight to the overview; any other item opens a further choice.
		if (isUniqueLocation(resultItem))
		{
			startDestinationOverview(resultItem);
		}
		else
		{
			startChooseDestination(resultItem);
		}
	}

	@Override
	protected NK_ISearchNode createRefiningSearchNode(NK_ISearchResultItem parentResultItem)
	{
		return mNaviKernel.getLocationSearchFactory().createPoiSearch(parentResultItem);
	}
}
