/*
 * Backs a checkable list of POI sub-categories. Each row shows a sub-category's icon and name,
 * plus a checkbox that is checked when its identifier is in one shared set. The constructor fills
 * that set either with every sub-category's identifier or with the sub_identifier column read from
 * the given content URI. toggle and setAll change the set and call notifyDataSetChanged so that
 * the visible rows bind again, and getCheckedIdentifiers returns the same set object to callers.
 */
package com.rentatec.navigator.hmi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.PoiCategoryUtils;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCategory;

import java.util.HashSet;

public class SelectSubCategoryAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private NK_IObjectArray<NK_IPoiCategory> mSubCategories;
    /**
     * This must start non-null, because both fill methods clear this instance and refill it before
     * the constructor assigns their result back.
     */
    private HashSet<Integer> mCheckedIdentifiers = new HashSet<>();
    private Context mContext;
    private Uri mUri;

    public SelectSubCategoryAdapter(Context context,
            boolean all,
            Uri uri,
            NK_IObjectArray<NK_IPoiCategory> subCategories) {
        mContext = context;
        mUri = uri;
        mSubCategories = subCategories;
        // This runs after mUri and mSubCategories are set, because both branches read them.
        mCheckedIdentifiers = getCheckedIdentifiers(all);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mSubCategories.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mSubCategories.getArrayObject(position);
    }

    @Override
    public long getItemId(int position) {
        NK_IPoiCategory item = mSubCategories.getArrayObject(position);
        // The row id is the category identifier, which is the same key kept in mCheckedIdentifiers
        // and passed to toggle.
        return item.getIdentifier();
    }

    private View newView(ViewGroup parent) {
        // With the parent given and attachToRoot false, the row gets the parent's layout params
        // without being added to it.
        return mLayoutInflater.inflate(R.layout.image_text_checkable_list_item, parent, false);
    }

    private void bindView(View view, int position) {
        NK_IPoiCategory item = mSubCategories.getArrayObject(position);
        Drawable icon = PoiCategoryUtils.getPoiIcon(item);
        ImageView image = (ImageView) view
                .findViewById(R.id.image);
        image.setImageDrawable(icon);
        String name = item.getName();
        TextView tv = (TextView) view.findViewById(R.id.text);
        tv.setText(name);
        CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
        int identifier = item.getIdentifier();
        // The checked state is always set from the set, so a recycled row never keeps the state of
        // another sub-category.
        cb.setChecked(mCheckedIdentifiers.contains(identifier));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View newView;
        if (convertView == null) {
            newView = newView(parent);
        } else {
            newView = convertView;
        }
        bindView(newView, position);
        return newView;
    }

    /**
     * toggle takes an identifier, not a position; a caller holding a position can get one from
     * getItemId.
     */
    public void toggle(int identifier) {
        if (mCheckedIdentifiers.contains(identifier)) {
            mCheckedIdentifiers.remove(identifier);
        } else {
            mCheckedIdentifiers.add(identifier);
        }
        notifyDataSetChanged();
    }

    /**
     * This refills the existing set instead of making a new one, so any reference returned earlier
     * by getCheckedIdentifiers stays current.
     */
    private HashSet<Integer> getAllIdentifiersSet() {
        mCheckedIdentifiers.clear();
        int count = mSubCategories.getCount();
        for (int i = 0; i < count; ++i) {
            NK_IPoiCategory item = mSubCategories.getArrayObject(i);
            mCheckedIdentifiers.add(item.getIdentifier());
        }
        return mCheckedIdentifiers;
    }

    private HashSet<Integer> getCheckedIdentifiers(Uri uri) {
        mCheckedIdentifiers.clear();
        Cursor c = mContext.getContentResolver().query(uri,
                new String[] {
                    "sub_identifier"
                }, null, null,
                null);
        // A null cursor leaves the set empty, so no row starts checked.
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    mCheckedIdentifiers.add(c.getInt(0));
                }
            } finally { // Always executed
                if (c != null) {
                    c.close();
                }
            }
        }
        return mCheckedIdentifiers;
    }

    private HashSet<Integer> getCheckedIdentifiers(boolean all) {
        return all ? getAllIdentifiersSet() : getCheckedIdentifiers(mUri);
    }

    /**
     * Only the sizes are compared. With 4 sub-categories, all 4 identifiers checked gives true;
     * after one toggle off, 3 != 4 gives false.
     */
    public boolean isCheckedAll() {
        return mCheckedIdentifiers.size() == mSubCategories.getCount();
    }

    public void setAll(boolean checkedAll) {
        if (checkedAll) {
            mCheckedIdentifiers = getAllIdentifiersSet();
        } else {
            mCheckedIdentifiers.clear();
        }
        notifyDataSetChanged();
    }

    public HashSet<Integer> getCheckedIdentifiers() {
        return mCheckedIdentifiers;
    }
}
