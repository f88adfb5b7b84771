/*
 * Shows each search result as a single text row holding only the item's name. newView inflates the
 * address list item layout, and bindView casts its root view to TextView to set the name.
 */
package com.rentatec.navigator.hmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public class TextItemAdapter extends BaseGeoAdapter {

    public TextItemAdapter(Activity context) {
        super(context);
    }

    @Override
    protected void bindView(View view, Context context, NK_ISearchResultItem item) {
        ((TextView) view).setText(item.getName());
    }

    @Override
    protected View newView(Context context, NK_ISearchResultItem item, ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.address_list_item, null);
    }
}
