package com.rentatec.navigator.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rentatec.navigator.R;

/**
 * The sub-categories of the POI category chosen on the category screen. It browses like
 * PoiCategoryActivity, one level further down for each category that has sub-categories.
 */
public class SubPoiCategoryActivity extends PoiCategoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is set only when the parent's onCreate has not already ended the screen.
        if (!isFinishing()) {
            TextView title = (TextView) findViewById(R.id.sub_category_title);
            title.setText(R.string.TXT_SUBCATEGORY);
        }
    }

    @Override
    public String getHint() {
        // With no parent category the hint is empty.
        return mParentResultItem == null ? "" : getResources().getString(R.string.TXT_SUBCATEGORY_IN,
                mParentResultItem.getName());
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The parent item here is a category, so the screens below get the search area this
        // screen was opened with instead of the category's name.
        intent.putExtra(DestinationActivity.STRING_KEY_SEARCH_AREA,
                getIntent().getStringExtra(DestinationActivity.STRING_KEY_SEARCH_AREA));
        // Every screen started from here gets the area. A deeper SubPoiCategoryActivity passes it
        // down again. If the extra is absent, null is put.
        super.startActivityForResult(intent, requestCode);
    }
}
