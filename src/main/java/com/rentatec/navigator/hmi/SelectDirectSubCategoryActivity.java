package com.rentatec.navigator.hmi;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.adapter.SelectSubCategoryAdapter;
import com.rentatec.navigator.util.PoiCategoryUtils;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;

import java.util.HashSet;

/**
 * Lets the user check the sub-categories of the category picked for the direct-access entry given
 * by the intent's data URI. The checked ones are stored for that entry when the screen closes.
 */
public class SelectDirectSubCategoryActivity extends ListActivity
{
	private Uri mUpdateUri;
	private int mCategoryIdentifier;
	private SelectSubCategoryAdapter mAdapter;
	private CheckBox mAllCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		NaviApp naviApp = (NaviApp) getApplication();
		if (!naviApp.naviKernelConnected()) {
			naviApp.startActivityWhenNaviKernelConnected(getIntent(), this);
			finish();
			return;
		}

		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_direct_subcategory);

		Intent intent = getIntent();
		// The trailing id of this URI is the direct-access index. The stored rows are deleted and
		// inserted through the same URI.
		mUpdateUri = intent.getData();
		// The identifier is -1 when the extra is missing. It is also stored as each row's
		// parent_identifier.
		mCategoryIdentifier = intent.getIntExtra(SelectDirectCategoryActivity.INT_KEY_CATEGORY_IDENTIFIER, -1);
		boolean isNewCategory = intent.getBooleanExtra(SelectDirectCategoryActivity.BOOLEAN_KEY_IS_NEW_CATEGORY, false);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(PoiCategoryUtils.getDirectAccessNameRes(mUpdateUri));

		NK_IPoiCatalog catalog = PoiCategoryUtils.getPoiCatalog(this);
		NK_IPoiCategory category = catalog.getCategory(mCategoryIdentifier);
		// A newly picked category starts with all its sub-categories checked, the stored one with
		// the sub-categories stored for the entry.
		mAdapter = new SelectSubCategoryAdapter(this, isNewCategory, mUpdateUri, catalog.getSubCategories(category));

		// the first row checks or clears all sub-categories at once
		View header = getLayoutInflater().inflate(R.layout.all_categories_checkable_list_item, getListView(), false);
		mAllCheckBox = (CheckBox) header.findViewById(R.id.checkbox);
		// The header checkbox starts out matching the adapter's initial selection.
		mAllCheckBox.setChecked(mAdapter.isCheckedAll());
		getListView().addHeaderView(header);

		setListAdapter(mAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// List positions include the header, so items are addressed by id, not by position.
		if (position < l.getHeaderViewsCount())
		{
			// When everything is checked this clears everything; otherwise it checks everything.
			mAdapter.setAll(!mAdapter.isCheckedAll());
		}
		else
		{
			// the item id is the sub-category's identifier
			mAdapter.toggle((int) id);
		}
		// The header is resynced after every click, so a single toggle can tick or untick it.
		mAllCheckBox.setChecked(mAdapter.isCheckedAll());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The selection is saved only when the screen really closes. mAdapter is null when
		// onCreate stopped at the kernel check.
		if (isFinishing() && mAdapter != null)
		{
			saveSubCategories();
		}
	}

	private void saveSubCategories()
	{
		HashSet<Integer> checked = mAdapter.getCheckedIdentifiers();
		// With nothing checked the stored selection stays, so the entry keeps a category.
		if (checked.isEmpty())
		{
			return;
		}

		// parseId takes the last path segment, which is the direct-access index.
		int directAccessId = (int) ContentUris.parseId(mUpdateUri);
		// One row is written per checked sub-category. For example, 3 checked give 3 rows with the
		// same parent_identifier and accesses.
		ContentValues[] values = new ContentValues[checked.size()];
		int i = 0;
		for (int identifier : checked)
		{
			values[i] = new ContentValues(3);
			values[i].put("parent_identifier", mCategoryIdentifier);
			values[i].put("sub_identifier", identifier);
			values[i].put("accesses", directAccessId);
			i++;
		}
		// replace the existing mapping
		getContentResolver().delete(mUpdateUri, null, null);
		getContentResolver().bulkInsert(mUpdateUri, values);
	}
}
