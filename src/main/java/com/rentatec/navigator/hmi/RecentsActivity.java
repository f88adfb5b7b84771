package com.rentatec.navigator.hmi;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.rentatec.navigator.R;
import com.rentatec.navigator.provider.NaviTablesInfo;

/**
 * Lists the recently used destinations, newest first, and offers saving, deleting one or deleting
 * all through a context menu. Tapping a row opens the destination overview, and a RESULT_OK from
 * there is passed up to this activity's caller.
 */
public class RecentsActivity extends ListActivity {
    /**
     * Construct activity and its layout.
     * 
     * @param icicle
     *            Object containing activity state.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        NaviApp app = (NaviApp) getApplication();
        // Without a connected navigation kernel nothing else in this activity can run, so the
        // launch intent is handed on to be replayed later and this instance closes.
        if (!app.naviKernelConnected()) {
            // this will load the activity again into the new kernel
            app.startActivityWhenNaviKernelConnected(getIntent(), this);

            finish();
        } else {

            // Must run before setContentView, because window features cannot be requested once
            // content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.recents);
            BottomTabBar statusBar = (BottomTabBar) findViewById(R.id.status_bar);
            // The status bar is shown unless the caller sets EXTRA_KEY_IS_STATUS_BAR_NEEDED to
            // false.
            if (isStatusBarNeeded()) {
                statusBar.initializeStatusButtons(BottomTabBar.RECENTS_INDEX);
            } else {
                statusBar.setVisibility(View.GONE);
            }

            // set context menu for list items
            registerForContextMenu(getListView());

            init();

            // No confirmation dialog exists until the user picks "delete all".
            mDialogDelAllWarning = null;
        }
    }

    private boolean isStatusBarNeeded() {
        return getIntent().getBooleanExtra(EXTRA_KEY_IS_STATUS_BAR_NEEDED, true);
    }

    /**
     * Initialize the UI using a cursor on the recents table.
     */
    private void init() {

        // get a cursor to the recents table, then set up the UI
        // to display it using a list adapter
        String sortOrder = "time_stamp DESC";
        // The cursor is managed, so the activity deactivates and requeries it along its own
        // lifecycle. Rows come newest first, and list positions index this cursor directly.
        mCursor = managedQuery(NaviTablesInfo.Recents.CONTENT_URI, PROJECTION, null, null, sortOrder);
        // When the query returns null no adapter is set and the list stays empty. The click
        // handlers still dereference mCursor.
        if (mCursor != null) {
            mCursorAdapter = new SimpleCursorAdapter(this, //
                    R.layout.two_line_address_list_item, //
                    mCursor, //
                    new String[] { "address", "address2" }, //
                    new int[] { android.R.id.text1, android.R.id.text2 });

            setListAdapter(mCursorAdapter);
        }
    }

    /**
     * Provide context menu of choices available for each of the items.
     * 
     * @param menu
     *            Context menu object
     * @param v
     *            View sending the request.
     * @param menuInfo
     *            Menu info object from the view sending the request.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // add options
        Resources res = getResources();
        menu.setHeaderTitle(res.getString(R.string.TXT_RECENT_SHORT));
        menu.add(0, MENU_SAVE_AS_FAVORITES, 0, res.getString(R.string.TXT_ADD_TO_ADDRESSBOOK));
        menu.add(0, MENU_DEL_RECENT, 0, res.getString(R.string.TXT_DELETE));
        menu.add(0, MENU_DEL_ALL, 0, res.getString(R.string.TXT_DELETE_ALL));
    }

    /**
     * Delete one recent entry using the ID of the current item as a reference.
     * 
     * @param id
     *            ID of the item to delete
     */
    private void deleteRecent(long id) {
        // Builds the item URI by appending the row _id, which the adapter reports as the item id
        // in info.id.
        Uri uri = ContentUris.withAppendedId(NaviTablesInfo.Recents.CONTENT_URI, id);
        getContentResolver().delete(uri, null, null);
    }

    /**
     * Delete all recent entries.
     */
    private void deleteAllRecents() {
        // A delete on the table URI with no selection removes every recents row.
        getContentResolver().delete(NaviTablesInfo.Recents.CONTENT_URI, null, null);
    }

    /**
     * Called from the Android framework when an item in the context menu is selected.
     * 
     * <p>
     * Note that these are the context menu items provided by this activity, and not by the global menu provided via onCreateOptionsMenu. The menu items come from onCreateContextMenu.
     * </p>
     * 
     * @param item
     *            Menu item selected.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu is registered on the list view, so its info is an AdapterContextMenuInfo
        // carrying the row's position and _id.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
        case MENU_SAVE_AS_FAVORITES:
            // add address to contacts
            saveAsFavourite(info.position);
            break;
        case MENU_DEL_RECENT:
            // delete the selected entry
            deleteRecent(info.id);
            break;
        case MENU_DEL_ALL:
            // delete all entries

            // show delete all confirmation dialog
            mDialogDelAllWarning = new AlertDialog.Builder(this).setMessage(R.string.TXT_REALLY_DELETE_ALL).setNegativeButton(R.string.TXT_NO, null)
                    .setPositiveButton(R.string.TXT_YES, mYesButtonListener).create();
            mDialogDelAllWarning.show();
            break;
        }
        // Every context item is reported as handled, including unknown ids.
        return true;
    }

    /**
     * Save the current item as a favorite.
     * 
     * @param position
     *            The position of the current item.
     */
    private void saveAsFavourite(int position) {
        // call save favorite activity
        Intent intent = new Intent(this, SaveDestinationActivity.class);
        intent.putExtra("location", getLocationData(position));
        startActivity(intent);
    }

    /**
     * Returns the raw location blob of the row at the given position, or null when the cursor
     * cannot move there.
     */
    private byte[] getLocationData(int position) {
        if (mCursor.moveToPosition(position)) {
            return mCursor.getBlob(COLUMN_GEO_ITEM);
        } else {
            return null;
        }
    }

    /**
     * Finish this activity with RESULT_OK when the started activity returned RESULT_OK.
     * 
     * @param requestCode
     *            Code to identify the sender activity
     * @param resultCode
     *            Result code returned by the sender activity
     * @param data
     *            Intent data from the sender
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancel from the overview, keeps this list open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Start Destination Overview activity to be able to find distance and set as destination.
     * 
     * @param l
     *            ListView that sent the click event.
     * @param v
     *            View that was clicked
     * @param position
     *            The position of the view in the adapter.
     * @param id
     *            The row id of the item that was clicked.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // call destination overview activity
        Intent intent = new Intent(this, DestinationOverviewActivity.class);
        intent.putExtra("location", getLocationData(position));
        // Forwards the action this activity was started with, so the overview can act according to
        // why the list was opened.
        intent.setAction(getIntent().getAction());

        // Repositions the cursor for the coordinate read below. getLocationData already moved it,
        // but its return value is not checked here.
        mCursor.moveToPosition(position);
        // Coordinates are added only when both columns are non-null, so the overview gets both
        // extras or neither.
        if (!mCursor.isNull(COLUMN_LATITUDE) && !mCursor.isNull(COLUMN_LONGITUDE)) {
            intent.putExtra("longitude", mCursor.getFloat(COLUMN_LONGITUDE));
            intent.putExtra("latitude", mCursor.getFloat(COLUMN_LATITUDE));
        }
        startActivityForResult(intent, REQ_CODE_START_OVERVIEW);
    }

    // //////////////////////////////////////////////////////////////////////////
    // member fields
    // //////////////////////////////////////////////////////////////////////////

    /** Cursor to the recents table */
    private Cursor mCursor;

    /** List adapter for the UI */
    private CursorAdapter mCursorAdapter;

    /** Warning dialog, shown if user tried to delete all recents */
    private AlertDialog mDialogDelAllWarning;

    /**
     * Clears the dialog reference, then deletes every recent entry.
     */
    private DialogInterface.OnClickListener mYesButtonListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (mDialogDelAllWarning != null) {
                mDialogDelAllWarning = null;
            }
            deleteAllRecents();
        }
    };
    // //////////////////////////////////////////////////////////////////////////
    // constants
    // //////////////////////////////////////////////////////////////////////////

    static final String[] PROJECTION = new String[] { //
    "_id", //      0
            "address", //  1
            "address2", // 2
            "time_stamp", // 3
            "location", // 4
            "longitude", // 5
            "latitude", // 6
    };

    /**
     * These column indexes must match the order of PROJECTION: changing one without the other
     * reads the wrong column.
     */
    static final int COLUMN_ID = 0;
    static final int COLUMN_ADDRESS = 1;

    static final int COLUMN_ADDRESS2 = 2;

    static final int COLUMN_TIME_STAMP = 3;

    static final int COLUMN_GEO_ITEM = 4;

    private static final int COLUMN_LONGITUDE = 5;
    private static final int COLUMN_LATITUDE = 6;

    private static final int MENU_SAVE_AS_FAVORITES = 1;

    private static final int MENU_DEL_RECENT = 2;
    private static final int MENU_DEL_ALL = 3;

    /** Request codes used to identify the sender activity */
    private static final int REQ_CODE_BASE = 128;

    /**
     * Offset from REQ_CODE_BASE, giving 128 + 1 = 129.
     */
    private static final int REQ_CODE_START_OVERVIEW = REQ_CODE_BASE + 1;

    public static final String EXTRA_KEY_IS_STATUS_BAR_NEEDED = "is_status_bar_needed";
}
