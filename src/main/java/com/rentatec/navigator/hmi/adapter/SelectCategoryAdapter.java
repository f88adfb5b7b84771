package com.rentatec.navigator.hmi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.PoiCategoryUtils;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCategory;

/**
 * Adapter for a list of POI categories and sub-categories. The provided
 * categories or subCategories are shown together with a image and a short text
 * description.
 */
public class SelectCategoryAdapter extends ArrayAdapter<String> {
    private NK_IObjectArray<NK_IPoiCategory> mCategoryArray;

    /**
     * The strings and the category array are matched by position, so both must hold the same
     * entries in the same order.
     */
    public SelectCategoryAdapter(Context context,
            int layout,
            int textViewResourceId,
            String[] objects,
            NK_IObjectArray<NK_IPoiCategory> array) {
        super(context, layout, textViewResourceId, objects);

        mCategoryArray = array;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView,
                parent);
        // Looked up by the same position as the string row; if the array is shorter than the
        // strings this lookup runs out of range.
        NK_IPoiCategory category = mCategoryArray.getArrayObject(position);
        // For speed camera categories this method returns null rather than a row view.
        if(PoiCategoryUtils.SPEED_CAMS_IDS.contains(category.getIdentifier())) {
            // Remove speed cams
            row = null;
        } else {
            ImageView image = (ImageView) row
                    .findViewById(R.id.image);
            Drawable icon = PoiCategoryUtils.getPoiIcon(category);
            image.setImageDrawable(icon);
        }
        return row;
    }
}
