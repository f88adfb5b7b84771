/*
 * Lists stored favourites from the Favourites content provider, with home entries first. The user
 * can filter by name, open an entry, edit it, mark or unmark it as home, and delete one or all.
 * Queries run through an AsyncQueryHandler whose completion callback swaps the adapter's cursor,
 * and the token separates the first load from filter queries. A tap opens
 * DestinationOverviewActivity for a result, and a RESULT_OK from it closes this screen with
 * RESULT_OK too. The search box is hidden once the table is known to be empty.
 */
package com.rentatec.navigator.hmi;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.adapter.FavouritesAdapter;
import com.rentatec.navigator.provider.NaviTablesInfo.Favourites;

/**
 * @file FavouritesActivity.java
 * @ingroup hmi
 * 
 * @short tab activity to show all the stored favourites from the database.
 */
public class FavouritesActivity extends ListActivity {

    /**
     * Only the first-load token can hide the search box, since an empty filtered result does not
     * mean an empty table.
     */
    private static final int FAVOURITES_FIRST_QUERY_TOKEN = 1000;
    private static final int FAVOURITES_REFINE_QUERY_TOKEN = 1001;

    // columns of the table to be used in the cursor adapter
    private static String[] PROJECTION = { "_id", "name", "detail",
            "geo_item", "home", "longitude", "latitude" };

    /**
     * Indices into PROJECTION; they must match its column order.
     */
    private static final int COLUMN_ID_INDEX = 0;
    private static final int COLUMN_GEO_ITEM_INDEX = 3;
    private static final int COLUMN_IS_HOME_INDEX = 4;
    private static final int COLUMN_LONGITUDE = 5;
    private static final int COLUMN_LATITUDE = 6;

    // sort order for the cursor
    private static final String SORT_ORDER = "home" //
            + " DESC, " + "name" + " ASC";

    /**
     * Intent extra that hides the bottom tab bar when false; it defaults to true when absent.
     */
    public static final String EXTRA_KEY_IS_STATUS_BAR_NEEDED = "is_status_bar_needed";

    public static final String FAVOURITE_URI = "favourite_uri";

    private EditText mInput;

    private CursorAdapter mCursorAdapter;

    private FavouritesQueryHandler mQueryHandler;

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String where = null;
            String[] whereArgs = null;

            // Each keystroke starts a new query, and an empty box clears the filter. Example:
            // typing par queries name LIKE with the argument %par%.
            if (false == TextUtils.isEmpty(s)) {
                where = "name" //
                        + " LIKE ?";
                whereArgs = new String[] { "%" + s + "%" };
            }

            // The null cookie is unused; the cursor arrives in onQueryComplete.
            mQueryHandler.startQuery(FAVOURITES_REFINE_QUERY_TOKEN, null, Favourites.CONTENT_URI, PROJECTION, where, whereArgs, SORT_ORDER);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // do nothing
        }
    };

    private BottomTabBar mStatusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check if the app is ready to use
        NaviApp naviApp = (NaviApp) this.getApplication();

        // Without a kernel connection, the intent is handed to the application to start later, and
        // this instance ends before any layout is built.
        if (false == naviApp.naviKernelConnected()) {
            naviApp.startActivityWhenNaviKernelConnected(this.getIntent(), this);
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.favourites);

        mStatusBar = (BottomTabBar) findViewById(R.id.status_bar);
        if (isStatusBarNeeded()) {
            mStatusBar.initializeStatusButtons(BottomTabBar.FAVOURITES_INDEX);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
        mInput = (EditText) findViewById(R.id.input);
        mInput.addTextChangedListener(mTextWatcher);

        // create adapter that can be used to populate the listview
        mCursorAdapter = new FavouritesAdapter(this, //
                R.layout.text_image_list_item_2, null, //
                new String[] { "name", "detail" }, //
                new int[] { R.id.text1, R.id.text2 }, //
                "home" //
                );
        setListAdapter(mCursorAdapter);

        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());

        mQueryHandler = new FavouritesQueryHandler(getContentResolver());

        // start query for all favourites
        mQueryHandler.startQuery(FAVOURITES_FIRST_QUERY_TOKEN, null, Favourites.CONTENT_URI, //
                PROJECTION, null, null, SORT_ORDER);

    }

    private boolean isStatusBarNeeded() {
        return getIntent().getBooleanExtra(EXTRA_KEY_IS_STATUS_BAR_NEEDED, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result from the destination screen closes this list too and passes
        // RESULT_OK up; other results leave the list open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, DestinationOverviewActivity.class);

        Cursor cursor = (Cursor) l.getItemAtPosition(position);
        // The geo_item blob is passed as is; coordinates are added only when both columns are
        // non-null.
        byte[] geoItemData = cursor.getBlob(COLUMN_GEO_ITEM_INDEX);
        intent.putExtra("location", geoItemData);

        if (!cursor.isNull(COLUMN_LATITUDE) && !cursor.isNull(COLUMN_LONGITUDE)) {
            intent.putExtra("longitude", cursor.getFloat(COLUMN_LONGITUDE));
            intent.putExtra("latitude", cursor.getFloat(COLUMN_LATITUDE));
        }

        Uri favouriteUri = ContentUris.withAppendedId(Favourites.CONTENT_URI, id);
        
        intent.setData(favouriteUri); 

        // An action on the launching intent is forwarded unchanged. Only when there is none does
        // the home flag choose between the two rentatec actions.
        String action = getIntent().getAction();
        if (TextUtils.isEmpty(action)) {
            boolean isHomeAddress = cursor.getInt(COLUMN_IS_HOME_INDEX) != 0;
            if (isHomeAddress) {
                action = "android.intent.action.rentatec.TAKE_ME_HOME";
            } else {
                action = "android.intent.action.rentatec.VIEW_FAVOURITE";
            }
        }
        intent.setAction(action);

        startActivityForResult(intent, 0);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.favourites_menu, menu);

        AdapterView.AdapterContextMenuInfo adpCtxMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

        View homeMark = adpCtxMenuInfo.targetView.findViewById(R.id.home_mark);

        MenuItem saveAsHome = menu.findItem(R.id.menu_save_as_home);
        MenuItem deleteHome = menu.findItem(R.id.menu_delete_home);
        MenuItem delete     = menu.findItem(R.id.menu_delete);

        // The visibility of the pressed row's home_mark view decides the menu. A home entry offers
        // only clearing the home flag, with plain delete hidden, while other entries offer save as
        // home and delete.
        if (View.VISIBLE != homeMark.getVisibility()) {
            saveAsHome.setVisible(true);
            delete.setVisible(true);
            deleteHome.setVisible(false);
        } else {
            saveAsHome.setVisible(false);
            delete.setVisible(false);
            deleteHome.setVisible(true);
        }

        menu.setHeaderTitle(R.string.TXT_ADDRESSBOOK);

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * Actually delete current item of the listview.
     * 
     * @param cursor
     */
    private void deleteFavourite(Cursor cursor) {

        // If this delete empties the table (count equals rows deleted), the search box is hidden;
        // under a filter the cursor counts only the matching rows, so the box stays.
        int oldCount = cursor.getCount();

        int id = cursor.getInt(COLUMN_ID_INDEX);

        Uri uri = ContentUris.withAppendedId(Favourites.CONTENT_URI, id);
        int deletedCount = getContentResolver().delete(uri, null, null);

        if (oldCount == deletedCount && TextUtils.isEmpty(mInput.getText())) {
            mInput.setVisibility(View.GONE);
        }

    }

    /**
     * Ask user if really delete all the favourite items from database.
     * 
     * @param positiveListener
     *            This runs whenever user presses the positive button.
     */
    private void confirmDeleteAll(DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.TXT_REALLY_DELETE_ALL);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.TXT_NO, null);
        builder.setPositiveButton(R.string.TXT_YES, positiveListener);
        builder.show();
    }

    /**
     * delete all the favourite items from database.
     */
    void deleteAll() {
        // With no selection every row is deleted, so the search box is hidden without checking any
        // count.
        getContentResolver().delete(Favourites.CONTENT_URI, null, null);

        mInput.setVisibility(View.GONE);

    }

    /**
     * edit current item from the favourite list of the listview.
     * 
     * @param cursor
     */
    private void editFavourite(Cursor cursor) {
        Intent intent = new Intent(this, SaveDestinationActivity.class);

        byte[] geoItemData = cursor.getBlob(COLUMN_GEO_ITEM_INDEX);
        intent.putExtra("location", geoItemData);

        // Started with ACTION_EDIT, the row's URI as data and the location blob as an extra; no
        // result is awaited.
        intent.setAction(Intent.ACTION_EDIT);
        
        int id = cursor.getInt(COLUMN_ID_INDEX);

        Uri uri = ContentUris.withAppendedId(Favourites.CONTENT_URI, id);
        intent.setData(uri);

        startActivity(intent);
    }

    /**
     * save current item from the favourite list of the listview as home address.
     * 
     * @param cursor
     */
    private void saveAsHomeAddress(Cursor cursor) {
        int id = cursor.getInt(COLUMN_ID_INDEX);

        ContentValues values = new ContentValues();
        // Only this row's home flag is set here; other rows are not touched.
        values.put("home", 1);

        Uri uri = ContentUris.withAppendedId(Favourites.CONTENT_URI, id);
        getContentResolver().update(uri, values, null, null);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo adpCtxMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        ListView listView = getListView();
        Cursor cursor = (Cursor) listView.getItemAtPosition(adpCtxMenuInfo.position);

        // Final, so each branch must assign it exactly once; every handled item returns true.
        final boolean bDoAction;

        switch (item.getItemId()) {
        case R.id.menu_edit:
            editFavourite(cursor);

            bDoAction = true;
            break;

        case R.id.menu_save_as_home:
            saveAsHomeAddress(cursor);

            bDoAction = true;
            break;

        case R.id.menu_delete_home: {
            // Only the home flag goes; the favourite stays.
            ContentValues values = new ContentValues();
            values.put("home", 0);
            getContentResolver().update(ContentUris.withAppendedId(Favourites.CONTENT_URI,
                    cursor.getInt(COLUMN_ID_INDEX)), values, null, null);

            bDoAction = true;
            break;
        }

        case R.id.menu_delete:
            deleteFavourite(cursor);

            bDoAction = true;
            break;

        case R.id.menu_delete_all:
            // Deletion happens only from the dialog's Yes button, while true is returned right
            // away.
            confirmDeleteAll(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteAll();
                }
            });

            bDoAction = true;
            break;

        default:
            bDoAction = super.onContextItemSelected(item);
            break;
        }

        return bDoAction;

    }

    private final class FavouritesQueryHandler extends AsyncQueryHandler {

        public FavouritesQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);

            // Any other token is ignored.
            if (token == FAVOURITES_FIRST_QUERY_TOKEN || token == FAVOURITES_REFINE_QUERY_TOKEN) {
                // If the database is empty, hide the search input.
                if (token == FAVOURITES_FIRST_QUERY_TOKEN && cursor.getCount() == 0) {
                    mInput.setVisibility(View.GONE);
                }

                // Now that the cursor is populated again, it's possible to
                // select a
                // value
                Cursor oldCursor = mCursorAdapter.getCursor();
                if (oldCursor != null) {
                    // The old cursor is released from activity management before changeCursor
                    // closes it. The new cursor is then managed so it follows the activity
                    // lifecycle.
                    stopManagingCursor(mCursorAdapter.getCursor());
                }
                mCursorAdapter.changeCursor(cursor);
                startManagingCursor(cursor);

            }
        }

    }

}
