/*
 * Shows a region search, built from the kernel's location search factory and fed through the
 * inherited input and adapter setup, and returns the chosen region to the caller. Picking a result
 * stores its country code and the item in the application object, then finishes with RESULT_OK.
 */
package com.rentatec.navigator.hmi;

import android.content.Intent;
import android.os.Bundle;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.adapter.ImageTextItemAdapter;
import com.rentatec.navigator.util.ParcelableResultItem;
import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public class RegionInputActivity extends BaseAddressInputActivity {
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Without a kernel connection the activity just closes and no search node is set up.
        if (!mApp.naviKernelConnected()) {
            finish();
        } else {
            setContentView(R.layout.enter_region);
            setInputHint(R.string.TXT_COUNTRY);
            setGeoAdapter(new ImageTextItemAdapter(this));

            setSearchNode(mNaviKernel.getLocationSearchFactory().createRegionSearch());
        }
    }

    @Override
    protected void performSearchResultSelected(NK_ISearchResultItem selectedItem) {
        // Only the first location of the chosen item supplies the country code, so the item must
        // carry at least one location.
        NK_ILocation location = selectedItem.getLocations().getArrayObject(0);
        String countryCode = location.getAttributeName(NK_AttributeName.NAME_COUNTRY_CODE);
        mApp.setRegionCode(countryCode);
        mApp.setRegionItem(selectedItem);

        // return to previously launched activity
        Intent intent = new Intent();
        mParcelableResultItem = new ParcelableResultItem(selectedItem);
        intent.putExtra("result_item", mParcelableResultItem);
        setResult(RESULT_OK, intent);
        finish();
    }
}
