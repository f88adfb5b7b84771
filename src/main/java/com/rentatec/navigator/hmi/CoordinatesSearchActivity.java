/*
 * Turns coordinates carried in an intent into a location by running a point search on the
 * navigation kernel, and returns the first location found to the calling activity. onCreate shows
 * a wait dialog and starts the search only when the kernel is connected. The activity registers
 * itself as the search listener. Only searchFinished acts: it posts listener detachment and dialog
 * dismissal to the UI thread, then sets RESULT_OK with the serialized location, or
 * RESULT_CANCELED, and finishes.
 */
package com.rentatec.navigator.hmi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.CoordinateUtils;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public class CoordinatesSearchActivity extends Activity implements NK_ISearchListener
{
	private NaviApp mApp;
	private NK_Coordinates mCoordinates;
	NK_ISearchNode mSearchNode;
	String mAction;
	private NK_INaviKernel mNaviKernel;
	private ProgressDialog mWaitDialog = null;

    private NK_ILocation mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mApp = (NaviApp) getApplication();
		if (!mApp.naviKernelConnected())
		{
			// No result is set on this path, so the caller gets the default RESULT_CANCELED.
			finish();
		}
		else
		{
			showWaitDialog();
			startSearch();
		}
	}
	
	private void startSearch() {
        Intent intent = getIntent();
        mAction = intent.getAction();
		// Only this action starts a search. Any other action leaves the wait dialog showing and
		// the activity open.
		if (Constants.ACTION_SEARCH_COORDS_ON_MAP.equals(mAction))
		{
			initNaviKernel();
			mCoordinates = CoordinateUtils.extractCoordinatesFromIntent(intent);
	        mSearchNode = mNaviKernel.getLocationSearchFactory().createPointSearch(mCoordinates);
	        mSearchNode.attachListener(this);
	        mSearchNode.search(1);
		}
	}

	private void initNaviKernel() {
		mNaviKernel = mApp.getNaviKernel();
	}
	
    void showWaitDialog()
    {
        // The dialog is created once and reused. Because it is not cancelable, only
        // dismissWaitDialogIfShowing closes it.
        if (mWaitDialog == null)
        {
            mWaitDialog = new ProgressDialog(this);
            mWaitDialog.setMessage(getString(R.string.TXT_PLEASE_WAIT));
            mWaitDialog.setCancelable(false);
        }

        mWaitDialog.show();
    }

    private void dismissWaitDialogIfShowing()
    {
        if ((mWaitDialog != null) && mWaitDialog.isShowing())
        {
            mWaitDialog.dismiss();
        }
    }
    
	@Override
	public boolean synchronize(int jobId) {
		return false;
	}

	@Override
	public void itemFound(NK_ISearchResultItem item) {
	}

	@Override
	public void nextValidCharactersUpdated(NK_ICharacterSet charSet) {
	}

	@Override
	public void searchFinished(NK_ISearchResult result) {
        // The detach and dismiss run later on the UI thread, while the result handling below
        // continues at once on the calling thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
				mSearchNode.detachListener(CoordinatesSearchActivity.this);
				mSearchNode = null;
				dismissWaitDialogIfShowing();
            }
        });

        // A null result or zero items both lead to RESULT_CANCELED. Otherwise only the first
        // item's first location is returned.
        if ((result != null) && (result.getItems().getCount() > 0))
        {
        	NK_IObjectArray<NK_ISearchResultItem> itemArray = result.getItems();
        	NK_ISearchResultItem firstItem = itemArray.getArrayObject(0);

            mLocation = firstItem.getLocations().getArrayObject(0);
            
            Intent intent = new Intent();
            // The location goes back as the application's serialized form under
            // INTENT_EXTRA_KEY_LOCATION, so the receiver has to deserialize it the same way.
            intent.putExtra(Constants.INTENT_EXTRA_KEY_LOCATION, mApp.serializeLocation(mLocation));
            setResult(RESULT_OK, intent);
            finish();
        }
        else
        {
            setResult(RESULT_CANCELED);
            finish();
        }
	}

	@Override
	public void searchStarted() {
	}
}
