/*
 * Lists the device's contacts, sorted by name, from the platform's People contacts provider,
 * narrows the list as the user types, and opens a contact's detail screen on tap. onCreate first
 * requires a connected navigation kernel. Without one it hands its own intent to the application
 * to relaunch later and finishes. Each text change goes through the adapter's Filter, which calls
 * runQueryOnBackgroundThread off the UI thread and then passes the new cursor to changeCursor. The
 * activity keeps managing only the cursor currently on screen.
 */
package com.rentatec.navigator.hmi;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator.R;

public class ContactsActivity
    extends ListActivity
{
    /**
     * Sort column used both for the first query and for every filtered query, so filtered results
     * keep the same order.
     */
    private static final String CONTACTS_LIST_ORDER = "name";
    
    /**
     * Indexes into PROJECTION. Index 0 is the _ID column, which CursorAdapter needs as "_id" and
     * which becomes the id passed to onListItemClick.
     */
    private static final int COLUMN_NAME_INDEX = 1;
    private static final int COLUMN_NUMBER_INDEX = 2;
    private static final int COLUMN_TYPE_INDEX = 3;
    private static final int COLUMN_LABEL_INDEX = 4;
    
    private static String[] PROJECTION = new String [] {
            Contacts.People._ID,
            Contacts.People.NAME,
            Contacts.People.NUMBER,
            "type",
            "label"
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        NaviApp app = (NaviApp)getApplication();
        if (!app.naviKernelConnected()) {
            // restart activity when navi kernel is connected
            app.startActivityWhenNaviKernelConnected(getIntent(), this);
            finish();
            return;
        }
        
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts);
        
        BottomTabBar statusBar = (BottomTabBar)findViewById(R.id.status_bar);
        statusBar.initializeStatusButtons(BottomTabBar.CONTACTS_INDEX);
        
        // A managed query ties the cursor to the activity lifecycle; changeCursor later moves that
        // management over to each new filtered cursor.
        Cursor cursor = managedQuery(Contacts.People.CONTENT_URI,
                                     PROJECTION,
                                     null,
                                     null,
                                     CONTACTS_LIST_ORDER);
        ContactsAdapter adapter = new ContactsAdapter(this, cursor);
        setListAdapter(adapter);
        // mFilter is set before the text watcher is attached, so the watcher never calls filter on
        // a null field.
        mFilter = adapter.getFilter();
        EditText editView = (EditText)findViewById(R.id.input);
        editView.addTextChangedListener(mTextWatcher);
    }
    
    private Filter mFilter;
    
    private TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke starts an asynchronous filter run, which ends in
            // runQueryOnBackgroundThread and then changeCursor.
            mFilter.filter(s);
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void afterTextChanged(Editable s) { }
    };
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, ViewContactActivity.class);
        // The row id is the contact's _id. For example, id 42 gives the People content URI with
        // "/42" appended, which the detail activity receives as its data.
        intent.setData(ContentUris.withAppendedId(Contacts.People.CONTENT_URI, id));
        startActivity(intent);
    }
    
    private class ContactsAdapter extends CursorAdapter {
        
        public ContactsAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent; the list view attaches the row itself.
            View view = inflater.inflate(R.layout.contacts_item, null);
            return view;
        }
        
        /**
         * Shows the contact name; the number panel and its type label are
         * shown only when the contact has a number and a number type.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView text = (TextView) view.findViewById(R.id.name);
            TextView number = (TextView) view.findViewById(R.id.number);
            TextView label = (TextView) view.findViewById(R.id.label);
            View numberPanel = view.findViewById(R.id.panel);
            text.setText(cursor.getString(COLUMN_NAME_INDEX));
            String phoneNumber = cursor.getString(COLUMN_NUMBER_INDEX);
            if (!TextUtils.isEmpty(phoneNumber)) {
                number.setText(phoneNumber);
                numberPanel.setVisibility(View.VISIBLE);
                if (!cursor.isNull(COLUMN_TYPE_INDEX)) {
                    label.setVisibility(View.VISIBLE);
                    label.setText(Contacts.Phones.getDisplayLabel(context, 
                            cursor.getInt(COLUMN_TYPE_INDEX), cursor.getString(COLUMN_LABEL_INDEX)));
                } else {
                    label.setVisibility(View.GONE);
                }
            } else {
                numberPanel.setVisibility(View.GONE);
            }
        }
        
        /**
         * The activity manages only the shown cursor: the old one is released before it is
         * closed here, the new one is taken on the UI thread.
         */
        @Override
        public void changeCursor(Cursor cursor) {
            // super.changeCursor closes the old cursor, so stopping its management first keeps the
            // activity from touching a closed cursor later.
            stopManagingCursor(getCursor());
            super.changeCursor(cursor);
            startManagingCursor(cursor);
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            // Null is treated like empty text, and either case queries the full unfiltered list.
            if (constraint == null) {
                constraint = "";
            }
            if (constraint.length() == 0) {
                return getContentResolver().query(Contacts.People.CONTENT_URI, PROJECTION, null, null,
                        CONTACTS_LIST_ORDER);
            } else {
                // The typed text is URI-encoded and appended as a path segment of the filter URI,
                // so for example "Ann Lee" becomes "Ann%20Lee".
                Uri uri = Uri.withAppendedPath(Contacts.People.CONTENT_FILTER_URI,
                        Uri.encode(constraint.toString()));
                return getContentResolver().query(uri, PROJECTION, null, null, CONTACTS_LIST_ORDER);
            }
        }
    }
 }
