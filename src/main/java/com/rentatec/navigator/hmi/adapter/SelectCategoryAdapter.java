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
     * The strings are the names of the array's categories other than the speed cams, in the
     * array's order; a row's category is found by getCategory.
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
        NK_IPoiCategory category = getCategory(position);
        ImageView image = (ImageView) row
                .findViewById(R.id.image);
        Drawable icon = PoiCategoryUtils.getPoiIcon(category);
        image.setImageDrawable(icon);
        return row;
    }

    /**
     * The category of a row: the rows skip the speed cams wherever they stand in the array.
     */
    public NK_IPoiCategory getCategory(int position) {
        for (int i = 0; i < mCategoryArray.getCount(); i++) {
            NK_IPoiCategory category = mCategoryArray.getArrayObject(i);
            // Remove speed cams
            if (!PoiCategoryUtils.SPEED_CAMS_IDS.contains(category.getIdentifier()) && position-- == 0) {
                return category;
            }
        }
        return null;
    }
}
