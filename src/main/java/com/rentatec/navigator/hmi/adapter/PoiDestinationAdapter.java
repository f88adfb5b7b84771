/*
 * Fills the rows of a list of POI search results. Each row shows the item's name, a second line
 * and the item's icon, and the second line holds the formatted distance or, when none is
 * available, the search area passed to the constructor. newView inflates the row layout and
 * bindView fills it for one item.
 */
package com.rentatec.navigator.hmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentatec.navigator.R;
import com.rentatec.navigator.util.ImageUtils;
import com.rentatec.navigator.util.ValueFormatter;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public class PoiDestinationAdapter extends BaseGeoAdapter {
    private String mSearchArea = null;

    /**
     * Initialize an adapter for the (POI) destination list view.
     * 
     * @param context
     *            - The context we are running in
     * @param searchArea
     *            - String that displays in the address line 2 in case there is
     *            no distance information about current POI available
     */
    public PoiDestinationAdapter(Activity context, String searchArea) {
        super(context);
        mSearchArea = searchArea;
    }

    @Override
    protected void bindView(View view, Context context, NK_ISearchResultItem item) {
        String name = item.getName();
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        text1.setText(name);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        NK_Distance distance = item.getDistance();
        ValueFormatter formatter = ValueFormatter.getInstance(mActivity);
        String distanceInfo = formatter.formatDistance(distance);
        // TextUtils.isEmpty is true for both null and "", so a distance that formats to nothing
        // falls back to mSearchArea.
        if (TextUtils.isEmpty(distanceInfo)) {
            text2.setText(mSearchArea);
        } else {
            text2.setText(distanceInfo);
        }
        ImageView image = (ImageView) view.findViewById(R.id.image);
        image.setImageDrawable(ImageUtils.createBitmapDrawable(item.getIcon(), null));
    }

    @Override
    protected View newView(Context context, NK_ISearchResultItem item, ViewGroup parent) {
        // The layout is inflated with a null root, so the layout_ attributes on the layout's root
        // element are not resolved against a parent.
        return mLayoutInflater.inflate(R.layout.image_text_list_item_2, null);
    }
}
