/*
 * Base screen for address input that needs a selected region (country) before it can search.
 * onCreate reads the stored region code. A subclass then calls loadDefaultRegion, which takes one
 * of three routes: it opens RegionInputActivity when no code is stored, uses the region item
 * cached in the app, or starts a kernel region search whose listener picks the item with the
 * stored code and hands it to EndOfSearch on the UI thread. Each route that yields a new region
 * sets mRegionName, redraws the flag button and then calls onRegionSet, the hook that subclasses
 * override.
 */
package com.rentatec.navigator.hmi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.ImageUtils;
import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_SearchOption;
import com.rentatec.nk.iface.NK_SearchResultCode;

public abstract class BaseSearchRegionActivity extends BaseAddressInputActivity {
    /**
     * The picker's request code is 97. Any other request code that returns RESULT_OK is treated as
     * a finished downstream screen, and onActivityResult then closes this activity.
     */
    private static final int REQ_CODE_BASE = 96;
    private static final int REQ_CODE_START_REGION_INPUT_ACTIVITY = REQ_CODE_BASE + 1;

    /**
     * Country code read from the region item's NAME_COUNTRY_CODE attribute. An empty value means
     * no region has been chosen yet.
     */
    private String mRegionCode;
    protected String mRegionName;

    private ImageButton mRegionInputButton;
    /**
     * The region item from the picker or from the region search. searchFinished reads it, and so
     * does EndOfSearch.
     */
    private NK_ISearchResultItem mRegionNode;

    SearchForRegionListener mRegionSearchListener;
    NK_ISearchNode          mRegionSearchNode;
    
    private View.OnClickListener mRegionInputButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startRegionInputActivity();
        }
    };

    private void startRegionInputActivity() {
        Intent intent = new Intent(this, RegionInputActivity.class);
        startActivityForResult(intent, REQ_CODE_START_REGION_INPUT_ACTIVITY);
    }
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRegionCode = mApp.getRegionCode();
        mRegionSearchListener = new SearchForRegionListener();
    }

    /**
     * This method should be called on start of every child activity to force
     * load last selected region from preferences. If preferences failed,
     * region selection dialog will be shown.
     */
    protected void loadDefaultRegion() {
        // if region code in settings is empty (never selected)
        if (TextUtils.isEmpty(mRegionCode)) {
            // show region selector
            startRegionInputActivity();
        } else {
            NK_ISearchResultItem regionItem = mApp.getRegionItem();
            if (regionItem != null) {
                mRegionName = regionItem.getName();
                updateRegionFlag(regionItem);
                onRegionSet(regionItem);
            } else {
                // A code is stored but the app has no item cached, so the item is found
                // asynchronously by a region search.
                searchRegionResultItem();
            }
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // onContentChanged runs after setContentView, so the button can be found only from then
        // on. updateRegionFlag needs it, which is why subclasses must set their layout before
        // calling loadDefaultRegion.
        mRegionInputButton = (ImageButton) findViewById(R.id.region_input);
        mRegionInputButton.setOnClickListener(mRegionInputButtonListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker closes the screen only if no region was ever set, because the screen
        // cannot search without one. Otherwise the old region stays.
        if (resultCode != RESULT_OK) {
            if (requestCode == REQ_CODE_START_REGION_INPUT_ACTIVITY && TextUtils.isEmpty(mRegionCode)) {
                finish();
            }
            return;
        }

        if (requestCode == REQ_CODE_START_REGION_INPUT_ACTIVITY) {
            mParcelableResultItem = data.getParcelableExtra("result_item");
            mRegionNode = mParcelableResultItem.getResultItem();
            // The new code is taken from the first location of the picked item.
            final String newRegionCode = mRegionNode.getLocations().getArrayObject(0).getAttributeName(NK_AttributeName.NAME_COUNTRY_CODE);
            
            // Picking the same region again changes nothing, so onRegionSet is not called again.
            if ( TextUtils.isEmpty(mRegionCode) || !mRegionCode.equals(newRegionCode) ) {
                //Only if selected country has changed we will update country and save this information
                //Do not remove update for flag - it should be updated...
                mRegionCode = newRegionCode;
                mRegionName = mRegionNode.getName();
                updateRegionFlag(mRegionNode);
                onRegionSet(mRegionNode);
            }
        }
        else {
            // A child screen returned OK, so this screen passes OK up the chain and closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    protected void updateRegionFlag(final NK_ISearchResultItem region) {
        // The update is posted through runOnUiThread so that it can be called from any thread. On
        // the UI thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( region != null ) { 
                    Drawable drawable = ImageUtils.createBitmapDrawable(region.getIcon(), null);
                    mRegionInputButton.setImageDrawable(drawable);
                    // The hint comes from the subclass's getHint, which may use mRegionName. Every
                    // caller sets mRegionName before calling this method.
                    setInputHint(getHint());
                }
            }
        });
    }

    private void searchRegionResultItem() {
        mRegionSearchNode = mNaviKernel.getLocationSearchFactory().createRegionSearch();

        mRegionSearchNode.attachListener(mRegionSearchListener);
        // Only result items are needed here, not next-valid-character updates.
        mRegionSearchNode.setSearchOption(NK_SearchOption.OPTION_NEXT_VALID_CHARACTERS, false);
        mRegionSearchNode.search(-1);
    }

    protected void onRegionSet(NK_ISearchResultItem item) {
    }

    /**
     * Method to get default hint for main window
     * 
     * @return string with main window hint
     */
    abstract public String getHint();

    /**
     * Runs on the UI thread after a match. It detaches the listener and caches the item in the
     * app, so a later loadDefaultRegion skips the search.
     */
    private class EndOfSearch implements Runnable {

        @Override
        public void run() {
            mRegionSearchNode.detachListener(mRegionSearchListener);
            mRegionSearchNode = null;

            mApp.setRegionItem(mRegionNode);
            mRegionName = mRegionNode.getName();
            updateRegionFlag(mRegionNode);
            onRegionSet(mRegionNode);
        }

    }

    private class SearchForRegionListener implements NK_ISearchListener {

        @Override
        public void searchStarted() {
        }

        @Override
        public void itemFound(NK_ISearchResultItem item) {
            // mRegionCode is non-empty here because the search starts only when a code is stored.
            // Items with another country code are ignored.
            if ( item != null && mRegionCode.equals(item.getLocations().getArrayObject(0).getAttributeName(NK_AttributeName.NAME_COUNTRY_CODE)) ) {
                mRegionNode = item;
                runOnUiThread(new EndOfSearch());
            }
        }

        @Override
        public void searchFinished(NK_ISearchResult result) {
            NK_SearchResultCode code = result.getResultCode();
            // A generic search error, or no region of the stored code, falls back to letting the
            // user pick the region by hand.
            if (code == NK_SearchResultCode.SEARCH_GENERIC_ERROR || mRegionNode == null) {
                startRegionInputActivity();
            }
        }

        @Override
        public void nextValidCharactersUpdated(NK_ICharacterSet chars) {
        }

        @Override
        public boolean synchronize(int transactionId) {
            return false;
        }
    }
}
