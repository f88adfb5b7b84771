/*
 * Shows each search result as a row with its name and an icon built from the item's icon data.
 * Searching, batching and the "more" row come from the base adapter.
 */
package com.rentatec.navigator.hmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.ImageUtils;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public final class ImageTextItemAdapter extends BaseGeoAdapter
{
    public ImageTextItemAdapter(Activity context)
    {
        super(context);
    }

    @Override
    protected void bindView(View view, Context context, NK_ISearchResultItem item)
    {
        String name = item.getName();
        TextView title = (TextView) view.findViewById(R.id.text);
        title.setText(name);
        ImageView iconView = (ImageView) view.findViewById(R.id.image);
        // The icon is set on every bind, so a recycled row is given a fresh drawable for each item
        // it shows.
        Drawable icon = ImageUtils.createBitmapDrawable(item.getIcon(), null);
        iconView.setImageDrawable(icon);
    }

    @Override
    protected View newView(Context context, NK_ISearchResultItem item, ViewGroup parent)
    {
        // Inflated against the parent for its layout params but not attached, since the list view
        // adds the row itself.
        return mLayoutInflater.inflate(R.layout.image_text_list_item, parent, false);
    }

}
