/*
 * Shows POI results as a name, a second line and the item's icon. Results without a location are
 * resolved by creating a POI search from the item through the navigation kernel's location search
 * factory. The second line shows the formatted distance when it is non-empty; otherwise it falls
 * back to an address taken from the first location.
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
import com.rentatec.navigator.hmi.NaviApp;
import com.rentatec.navigator.util.ImageUtils;
import com.rentatec.navigator.util.ValueFormatter;
import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public final class ExpandedPoiDestinationAdapter extends BaseRefiningSearchAdapter
{

    NK_ILocationSearchFactory mSearchFactory;

    public ExpandedPoiDestinationAdapter(Activity activity)
    {
        super(activity);
        // Fetched once from the application's navigation kernel; the activity's application must
        // be a NaviApp for the cast to work.
        mSearchFactory = ((NaviApp) activity.getApplication()).getNaviKernel().getLocationSearchFactory();
    }

    @Override
    protected void bindView(View view, Context context, NK_ISearchResultItem item)
    {
        String name = item.getName();
        TextView title = (TextView) view.findViewById(R.id.text1);
        title.setText(name);

        TextView text = (TextView) view.findViewById(R.id.text2);
        // Rows reach the list only when this first location is non-null, because itemFound queues
        // the other items instead.
        NK_ILocation location = item.getLocations().getArrayObject(0);
        NK_Distance distance = item.getDistance();
        ValueFormatter valueFormatter = ValueFormatter.getInstance(mActivity);
        String distString = valueFormatter.formatDistance(distance);
        // With no distance text, the line shows street and house number. Only when both of those
        // are empty does it show post code and city instead.
        if(TextUtils.isEmpty(distString))
        {
            String street = location.getAttributeName(NK_AttributeName.NAME_STREET);
            String house_number = location.getAttributeName(NK_AttributeName.NAME_HOUSE_NUMBER);
            String city = location.getAttributeName(NK_AttributeName.NAME_CITY);
            String post_code = location.getAttributeName(NK_AttributeName.NAME_POST_CODE);
            if(TextUtils.isEmpty(street) && TextUtils.isEmpty(house_number))
            {
                text.setText(post_code + " " + city);
            }
            else
            {
                text.setText(street + " " + house_number);
            }
        }
        else
        {
            text.setText(distString);
        }

        ImageView iconView = (ImageView) view.findViewById(R.id.image);
        iconView.setImageDrawable(ImageUtils.createBitmapDrawable(item.getIcon(), null));
    }

    @Override
    protected View newView(Context context, NK_ISearchResultItem item, ViewGroup parent)
    {
        return mLayoutInflater.inflate(R.layout.image_text_list_item_2, null);
    }

    @Override
    protected NK_ISearchNode createRefiningSearchNode(NK_ISearchResultItem item)
    {
        // A new POI search node is created for each queued item that needs resolving.
        return mSearchFactory.createPoiSearch(item);
    }
}
