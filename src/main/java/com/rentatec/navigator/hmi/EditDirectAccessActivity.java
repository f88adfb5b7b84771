/*
 * List screen for editing direct-access entries. Once the navigation kernel is connected, it fills
 * the list through EditDirectAccessAdapter, and a tap opens SelectDirectCategoryActivity with a
 * URI built from the tapped position.
 */
package com.rentatec.navigator.hmi;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.adapter.EditDirectAccessAdapter;
import com.rentatec.navigator.provider.NaviTablesInfo;

/**
 * @file EditDirectAccessActivity.java
 * @ingroup hmi
 * 
 * @short list activity to edit direct access items.
 */
public class EditDirectAccessActivity extends ListActivity {

    private NaviApp mApp;

    private EditDirectAccessAdapter mAdapter;

    /** Called when the activity is created */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mApp = (NaviApp) getApplication();

        // Without a kernel connection, the launching intent is handed to the application to start
        // again later and this instance finishes. The return skips the layout and adapter setup.
        if (!mApp.naviKernelConnected()) {
            mApp.startActivityWhenNaviKernelConnected(getIntent(), this);
            finish();

            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_direct_access);

        mAdapter = new EditDirectAccessAdapter(this);

        setListAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter exists only when onCreate passed the connection check. Requerying on each
        // resume makes changes from the category screen show up in the list.
        if (mApp.naviKernelConnected()) {
            Cursor cursor = mAdapter.getCursor();
            if (cursor != null) {
                cursor.requery();
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, SelectDirectCategoryActivity.class);

        // The id appended is the list position halved with integer division, so positions 4 and 5
        // both give id 2.
        Uri itemUri = ContentUris.withAppendedId(
            NaviTablesInfo.DirectAccessPoi.EDIT_ACCESS_CONTENT_URI,
            position / 2
        );
        intent.setData(itemUri);
        startActivity(intent);
    }

}
