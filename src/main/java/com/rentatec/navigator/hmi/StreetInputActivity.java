package com.rentatec.navigator.hmi;

import android.content.Intent;
import android.os.Bundle;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.adapter.TextItemAdapter;
import com.rentatec.navigator.util.ParcelableResultItem;
import com.rentatec.nk.iface.NK_ISearchResultItem;

/**
 * Street entry within the city chosen on the city screen. It continues to the house number screen.
 */
public class StreetInputActivity extends BaseAddressInputActivity
{
    private static final int REQ_CODE_START_NUMBER_INPUT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without a connected kernel there is no search factory to create the street search from.
        // The screen closes before any layout is set.
        if (!mApp.naviKernelConnected())
        {
            finish();
            return;
        }

        setContentView(R.layout.enter_street);

        // Like the number screen, the street search needs the city it searches in.
        if (mParentResultItem == null)
        {
            setResult(RESULT_OK);
            finish();
            return;
        }

        setInputHint(getResources().getString(R.string.TXT_STREET_IN, mParentResultItem.getName()));
        setGeoAdapter(new TextItemAdapter(this));
        setSearchNode(mNaviKernel.getLocationSearchFactory().createStreetSearch(mParentResultItem));
    }

    @Override
    protected void performSearchResultSelected(NK_ISearchResultItem resultItem)
    {
        Intent intent = new Intent(this, NumberInputActivity.class);
        // The chosen street becomes the parent item of the number screen, and mAction is passed on
        // unchanged.
        intent.putExtra(EXTRA_KEY_RESULT_ITEM, new ParcelableResultItem(resultItem));
        intent.setAction(mAction);
        startActivityForResult(intent, REQ_CODE_START_NUMBER_INPUT);
    }
}
