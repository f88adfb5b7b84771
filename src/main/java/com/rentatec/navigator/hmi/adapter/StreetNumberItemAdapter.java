/*
 * Lists the results of a house-number or crossing search as two-line address rows, and builds the
 * follow-up search for a chosen item. Line one joins the crossing, street and house number, and
 * line two joins the post code, city district, city and district, skipping empty parts. Both lines
 * read only the item's first location. createRefiningSearchNode asks the kernel's location search
 * factory, fetched once in the constructor, for a house-number search and a crossing search.
 */
package com.rentatec.navigator.hmi.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TwoLineListItem;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.NaviApp;
import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResultItem;

public class StreetNumberItemAdapter extends BaseRefiningSearchAdapter {
    private NK_ILocationSearchFactory mSearchFactory = null;

    public StreetNumberItemAdapter(Activity context) {
        super(context);
        // The activity's application must be a NaviApp, or this cast throws ClassCastException.
        mSearchFactory = ((NaviApp) context.getApplication()).getNaviKernel().getLocationSearchFactory();
    }

    @Override
    protected void bindView(View view, Context context, NK_ISearchResultItem item) {
        TwoLineListItem v = (TwoLineListItem) view;
        v.getText1().setText(getAddressLine1Text(item));
        v.getText2().setText(getAddressLine2Text(item));
    }

    private String getAddressLine1Text(NK_ISearchResultItem item) {
        // Only the first location is used, so the item must carry at least one.
        NK_ILocation loc = item.getLocations().getArrayObject(0);
        String street = loc.getAttributeName(NK_AttributeName.NAME_STREET);
        String number = loc.getAttributeName(NK_AttributeName.NAME_HOUSE_NUMBER);
        String crossing = loc.getAttributeName(NK_AttributeName.NAME_CROSSING);
        StringBuilder line = new StringBuilder();
        // With crossing "Main St", street "Oak Ave" and number "12", the line becomes "Main St /
        // Oak Ave 12".
        if (!TextUtils.isEmpty(crossing)) {
            line.append(crossing).append(" / ");
        }
        if (!TextUtils.isEmpty(street)) {
            line.append(street);
        }
        if (!TextUtils.isEmpty(number)) {
            line.append(" ").append(number);
        }
        return line.toString();
    }

    private String getAddressLine2Text(NK_ISearchResultItem item) {
        NK_ILocation loc = item.getLocations().getArrayObject(0);
        String district = loc.getAttributeName(NK_AttributeName.NAME_DISTRICT);
        String city = loc.getAttributeName(NK_AttributeName.NAME_CITY);
        String postCode = loc.getAttributeName(NK_AttributeName.NAME_POST_CODE);
        String city_district = loc.getAttributeName(NK_AttributeName.NAME_CITY_DISTRICT);
        StringBuilder line = new StringBuilder();
        // The post code is followed by a space and later parts by a comma. For example, post code
        // "10115", city district "Mitte" and city "Berlin" give "10115 Mitte, Berlin".
        if (!TextUtils.isEmpty(postCode)) {
            line.append(postCode);
        }
        if (!TextUtils.isEmpty(city_district)) {
            if (line.length() > 0) {
                line.append(" ");
            }
            line.append(city_district);
        }
        if (!TextUtils.isEmpty(city)) {
            if (line.length() > 0) {
                line.append(", ");
            }
            line.append(city);
        }
        if (!TextUtils.isEmpty(district)) {
            if (line.length() > 0) {
                line.append(", ");
            }
            line.append(district);
        }
        return line.toString();
    }

    @Override
    protected View newView(Context context, NK_ISearchResultItem item, ViewGroup parent) {
        // The row view is inflated with a null root, and bindView casts it to TwoLineListItem.
        return mLayoutInflater.inflate(R.layout.two_line_address_list_item, null);
    }

    @Override
    protected NK_ISearchNode createRefiningSearchNode(NK_ISearchResultItem item) {
        NK_ISearchNode houseNumberSearch = mSearchFactory.createHouseNumberSearch(
                item);
        NK_ISearchNode crossingSearch = mSearchFactory.createCrossingSearch(
                item);
        // When both searches exist, they are combined with the crossing search first. When only
        // one exists, it is returned alone, and when neither does, the result is null.
        if(houseNumberSearch != null && crossingSearch != null) {
            return mSearchFactory.createCombinedSearch(crossingSearch, houseNumberSearch);
        } else {
            if(houseNumberSearch != null) {
                return houseNumberSearch; 
            } else {
                return crossingSearch;
            }
        }
    }

}
