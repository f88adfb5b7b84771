/*
 * Shows search results as rows with the item's name and the icon of its POI category. The icon
 * view is hidden when no icon is found. Searching, batching and the "more" row come from the base
 * adapter.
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
import com.rentatec.navigator.util.PoiCategoryUtils;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public final class CategoryAdapter extends BaseGeoAdapter
{
    private static final int CATEGORY_VIEW_TYPE_MORE_ITEM = 1;
    private static final int CATEGORY_VIEW_TYPE_OTHERS  = 0;
    private static final int CATEGORY_VIEW_TYPE_COUNT = 2;

    public CategoryAdapter(Activity context)
    {
        super(context);
    }
    
    /**
     * Mirrors the base adapter's two view types, so the shared "more" row is never offered as a
     * recycled view for a category row.
     */
    public int getItemViewType(int position)
    {
        Object item = getItem(position);
        if (isMoreItem(item))
            return CATEGORY_VIEW_TYPE_MORE_ITEM;
        
        return CATEGORY_VIEW_TYPE_OTHERS;
    }
    
    public int getViewTypeCount()
    {
        return CATEGORY_VIEW_TYPE_COUNT;
    }
    
    @Override
    protected void bindView(View view, Context context, NK_ISearchResultItem item)
    {
        String name = item.getName();
        TextView title = (TextView) view.findViewById(R.id.text);
        title.setText(name);

        ImageView iconView = (ImageView) view.findViewById(R.id.image);
        Drawable icon = PoiCategoryUtils.getPoiIcon(item.getPoiCategory());

        // Visibility is set in both branches because a recycled row may still be hidden from an
        // earlier item that had no icon.
        if (icon == null)
            iconView.setVisibility(View.GONE);
        else
        {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon);
        }
    }

    @Override
    protected View newView(Context context, NK_ISearchResultItem item, ViewGroup parent)
    {
        // Inflated against the parent for its layout params but not attached, since the list view
        // adds the row itself.
        return mLayoutInflater.inflate(R.layout.image_text_list_item, parent, false);
    }

}
