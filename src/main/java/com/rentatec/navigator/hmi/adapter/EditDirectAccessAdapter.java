/*
 * Lists POI subcategory groups from a cursor, with each cursor row shown as two list rows. List
 * position p maps to cursor row p / 2: even positions are separators titled from a fixed string
 * table and cannot be selected, and odd positions show the group's icon and name. Two observers
 * keep the list in step with the cursor. A content change requeries it, and data-set changes mark
 * the data valid or invalid and notify the list. If the query returns null, the adapter reports no
 * rows.
 */
package com.rentatec.navigator.hmi.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.PoiCategoryUtils;
import com.rentatec.nk.iface.NK_IPoiCategory;

public class EditDirectAccessAdapter extends BaseAdapter
{
    /**
     * Separator titles indexed by cursor row: the separator at list position 2i uses entry i.
     */
    private final static int[]     SEPARATOR_RESOURCES =
                                                       {
            R.string.TXT_FAST_ACCESS1                  ,
            R.string.TXT_FAST_ACCESS2                  ,
            R.string.TXT_FAST_ACCESS3                  };

    private LayoutInflater         mLayoutInflater     = null;

    private Cursor                 mCursor             = null;

    /**
     * False when the query gave no cursor or after the cursor was invalidated; every accessor
     * checks it before touching the cursor.
     */
    private boolean                mDataValid          = false;
    
    private Activity               mActivity           = null;

    private static final int       VIEW_TYPE_SEPARATOR = 0;

    private static final int       VIEW_TYPE_ITEM      = 1;

    private static final int       VIEW_TYPE_COUNT     = 2;

    public EditDirectAccessAdapter(Activity activity)
    {
        mActivity = activity;
        
        ContentResolver cr = mActivity.getContentResolver();
        mCursor = PoiCategoryUtils.querySubcategoryGroup(cr);
        mDataValid = mCursor != null;
        if (mDataValid)
        {
            // The observers are registered only when the query returned a cursor.
            mCursor.registerContentObserver(new AdapterContentObserver());
            mCursor.registerDataSetObserver(new AdapterDataSetObserver());
        }
        mLayoutInflater = LayoutInflater.from(mActivity);
    }

    public int getCount()
    {
        // Two list rows per cursor row, so 3 cursor rows give 6 list rows: 0, 2 and 4 as
        // separators, and 1, 3 and 5 as items.
        return mDataValid && mCursor != null ? mCursor.getCount() * 2 : 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        return isSeparator(position) ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount()
    {
        return VIEW_TYPE_COUNT;
    }

    public Object getItem(int position)
    {
        Object item = null;
        if (mDataValid && mCursor != null)
        {
            // Returns the cursor itself, moved to row position / 2; position 5 gives row 2. Every
            // call moves the same cursor, so a returned item is only valid until the next move.
            int cursorPosition = position / 2;
            mCursor.moveToPosition(cursorPosition);
            item = mCursor;
        }
        return item;
    }

    private boolean isSeparator(int position)
    {
        return position % 2 == 0;
    }
    
    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }
    
    @Override
    public boolean isEnabled(int position)
    {
        // separator rows are headers and cannot be selected
        return !isSeparator(position);
    }

    /**
     * Separators use their position as id. Item rows use column 0 of their cursor row, so position
     * 3 reads column 0 of row 1.
     */
    public long getItemId(int position)
    {
        long id = 0;
        if (isSeparator(position))
        {
            id = position;
        }
        else if (mDataValid && mCursor != null && mCursor.moveToPosition(position / 2))
        {
            id = mCursor.getLong(0);
        }
        return id;
    }

    private View newView(int position, ViewGroup parent)
    {
        View view = null;
        if (isSeparator(position))
        {
            view = mLayoutInflater.inflate(R.layout.direct_access_separator, parent, false);
        }
        else
        {
            view = mLayoutInflater.inflate(R.layout.direct_access_item, parent, false);
        }
        return view;
    }

    private void bindView(View view, Cursor cursor, int position)
    {
        if (isSeparator(position))
        {
            // The separator at position 4 takes title entry 2.
            int i = position / 2;
            TextView title = (TextView) view.findViewById(R.id.text);
            title.setText(SEPARATOR_RESOURCES[i]);
        }
        else
        {
            // Text and icon are set only when the cursor row resolves to a category.
            NK_IPoiCategory category = PoiCategoryUtils.getGroupCategory(mActivity, cursor);
            if (category != null)
            {
                Drawable drawable = PoiCategoryUtils.getPoiIcon(category);
                ImageView image = (ImageView) view.findViewById(R.id.image);
                image.setImageDrawable(drawable);

                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(category.getName());
            }
        }
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        // Binding needs the cursor at row position / 2; when the data is invalid or the move
        // fails, null is returned.
        if (mDataValid && mCursor != null && mCursor.moveToPosition(position / 2))
        {
            if (convertView == null)
            {
                convertView = newView(position, parent);
            }
            view = convertView;
            bindView(view, mCursor, position);
        }
        return view;
    }

    private final class AdapterDataSetObserver extends DataSetObserver
    {
        @Override
        public void onChanged()
        {
            // Cursor data changes mark the data valid again, and invalidation marks it unusable;
            // the list is told in each case.
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated()
        {
            mDataValid = false;
            notifyDataSetInvalidated();
        }
    }

    private final class AdapterContentObserver extends ContentObserver
    {
        public AdapterContentObserver()
        {
            // The handler is bound to the constructing thread, so onChange runs there.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications()
        {
            // Also reacts to changes that this process made itself.
            return true;
        }

        @Override
        public void onChange(boolean selfChange)
        {
            if (mCursor != null && !mCursor.isClosed())
            {
                // The result of requery decides whether the data counts as valid.
                mDataValid = mCursor.requery();
            }
        }
    }

    public Cursor getCursor()
    {
        return mCursor;
    }
}
