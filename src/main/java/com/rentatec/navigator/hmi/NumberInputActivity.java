/*
 * Lets the user type a house number for a street chosen earlier, searching house numbers and
 * crossings of that street together. The base address-input activity supplies the input field, the
 * adapter handling and the result-item plumbing. This class sets the search node and decides where
 * a selection leads and when the done button acts.
 */
package com.rentatec.navigator.hmi;

import android.os.Bundle;
import android.text.TextUtils;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.adapter.StreetNumberItemAdapter;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public class NumberInputActivity extends BaseAddressInputActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a kernel connection nothing can be searched, so the activity closes before any
        // layout is set.
        if (!mApp.naviKernelConnected()) {
            finish();
            return;
        }

        setContentView(R.layout.enter_number);

        // Without a parent street there is nothing to search in, so the activity closes and
        // reports RESULT_OK.
        if (mParentResultItem == null) {
            setResult(RESULT_OK);
            finish();
        } else {            
            setInputHint(getResources().getString(R.string.TXT_NUMBER_IN, mParentResultItem.getName()));

            final StreetNumberItemAdapter adapter = new StreetNumberItemAdapter(this);
            setGeoAdapter(adapter);

            // combine the house number search with a crossing search
            final NK_ILocationSearchFactory factory = mNaviKernel.getLocationSearchFactory();
            // Both searches take the parent street, so one list holds its house numbers and its
            // crossings.
            setSearchNode(factory.createCombinedSearch(
                    factory.createHouseNumberSearch(mParentResultItem),
                    factory.createCrossingSearch(mParentResultItem)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performSearchResultSelected(NK_ISearchResultItem resultItem) {
        startDestinationOverview(resultItem);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected NK_ISearchNode createRefiningSearchNode(NK_ISearchResultItem resultItem) {
        // Refining a result starts a street search under the chosen item.
        return mNaviKernel.getLocationSearchFactory().createStreetSearch(resultItem);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClickDoneButton() {
        // Ignore the done button while the typed input has no results.
        if (TextUtils.isEmpty(mInput.getText().toString()) || mAdapter.getCount() != 0) {
            // Empty input passes, and so does "12" with three matches. "999" with no matches is
            // ignored.
            super.onClickDoneButton();
        }
    }
}
