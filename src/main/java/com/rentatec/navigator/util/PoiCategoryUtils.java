/*
 * Wraps the navigation kernel's POI catalog for screens that show and search points of interest.
 * Category identifiers come from rows of the direct-access POI content provider and are resolved
 * to kernel category objects through the catalog owned by NaviApp. Icons are built from kernel
 * images once and kept in a static cache for the life of the process. Every lookup needs an
 * Activity whose Application is a NaviApp, or the cast fails.
 */
package com.rentatec.navigator.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.NaviApp;
import com.rentatec.navigator.provider.NaviTablesInfo;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Radius;

import java.util.ArrayList;
import java.util.HashMap;

public class PoiCategoryUtils {
    /**
     * Column positions in cursors from querySubcategoryGroup; they must stay in step with the
     * order of SUB_CATEGORY_COUNT_PROJECTION.
     */
    public static final int COLUMN_ID_INDEX = 0;
    public static final int COLUMN_COUNT_INDEX = 1;
    public static final int COLUMN_PARENT_IDENTIFIER_INDEX = 2;
    public static final int COLUMN_SUB_IDENTIFIER_INDEX = 3;

    private static String[] SUB_CATEGORY_COUNT_PROJECTION = new String[] {
            "_id",
            "_count",
            "parent_identifier",
            "sub_identifier"
    };

    private static String[] SUB_CATEGORIES_PROJECTION = new String[] {
            "sub_identifier"
    };

    /**
     * Label resources indexed by the numeric id at the end of a direct-access URI.
     */
    private static final int[] DIRECT_ACCESS_NAMES = new int[] {
            R.string.TXT_FAST_ACCESS1,
            R.string.TXT_FAST_ACCESS2,
            R.string.TXT_FAST_ACCESS3
    };

    /**
     * Keyed by category identifier and shared by every caller; entries are never removed.
     */
    private static HashMap<Integer, Drawable> sPoiIconCache = new HashMap<Integer, Drawable>();

    /**
     * Three category identifiers, filled once by the static block below; the list itself is public
     * and mutable.
     */
    public static final ArrayList<Integer> SPEED_CAMS_IDS = new ArrayList<Integer>();
    static {
        SPEED_CAMS_IDS.add(16777217);
        SPEED_CAMS_IDS.add(16777218);
        SPEED_CAMS_IDS.add(16777219);
    }

    private PoiCategoryUtils() {
        // do nothing
    }

    /**
     * Ids 0 to 2 pick the matching label, so a URI ending in /2 gives TXT_FAST_ACCESS3; anything
     * outside that range, such as 5 or -1, falls back to TXT_FAST_ACCESS1.
     */
    public static int getDirectAccessNameRes(Uri uri) {
        final int id = (int) ContentUris.parseId(uri);
        if (id < 0 || id >= DIRECT_ACCESS_NAMES.length) {
            return DIRECT_ACCESS_NAMES[0];
        }
        return DIRECT_ACCESS_NAMES[id];
    }

    public static NK_IPoiCatalog getPoiCatalog(Activity activity) {
        NaviApp app = (NaviApp) activity.getApplication();
        return app.getNaviKernel().getPoiCatalog();
    }

    public static NK_IPoiCategory findPoiCategory(Activity activity, int identifier) {
        final NK_IPoiCatalog catalog = getPoiCatalog(activity);
        return catalog.getCategory(identifier);
    }

    public static Cursor querySubcategoryGroup(ContentResolver resolver) {
        return resolver.query(NaviTablesInfo.DirectAccessPoi.SUB_COUNT_CONTENT_URI,
                SUB_CATEGORY_COUNT_PROJECTION, null, null, null);
    }

    /**
     * Runs the caller's selection against the direct-access table and adds the category for each
     * sub_identifier row to the search node; the cursor is closed in the finally block even if a
     * lookup throws.
     */
    public static void addSearchSubcategories(NK_ISearchNode searchNode, Activity activity, String selection) {
        final Cursor c = activity.getContentResolver().query(
                NaviTablesInfo.DirectAccessPoi.CONTENT_URI,
                SUB_CATEGORIES_PROJECTION, selection, null, null);
        if (c != null) {
            try {
                int identifier;
                while (c.moveToNext()) {
                    identifier = c.getInt(0);
                    NK_IPoiCategory category = PoiCategoryUtils.findPoiCategory(activity, identifier);
                    searchNode.addPoiCategory(category);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * The cursor must already sit on a row from querySubcategoryGroup. A group with a count of 1
     * resolves to its only subcategory, while a count of 3 resolves to the parent category.
     */
    public static NK_IPoiCategory getGroupCategory(Activity activity, Cursor cursor) {
        final int count = cursor.getInt(COLUMN_COUNT_INDEX);
        int identifier;
        if (count == 1) {
            identifier = cursor.getInt(COLUMN_SUB_IDENTIFIER_INDEX);
        } else {
            identifier = cursor.getInt(COLUMN_PARENT_IDENTIFIER_INDEX);
        }
        return PoiCategoryUtils.findPoiCategory(activity, identifier);
    }

    /**
     * Builds a nearby-search circle in meters around the app's last known position; it returns
     * null until a position is known, so callers must handle that case.
     */
    public static NK_Radius getRadius(Activity activity) {
        final int value = activity.getResources().getInteger(R.integer.poi_nearby_search_radius);
        final NK_Distance distance = new NK_Distance(value, NK_MeasurementUnit.UNIT_METER);
        final NaviApp app = (NaviApp) activity.getApplication();
        final NK_Coordinates center = app.getLastKnownCoordinates();
        if (center == null) {
            return null;
        }
        return new NK_Radius(center, distance);
    }

    /**
     * A null category or a category without an image gives null. Misses are not cached, so the
     * image is requested again on the next call.
     */
    public static Drawable getPoiIcon(NK_IPoiCategory category) {
        Drawable icon;
        if (category == null) {
            icon = null;
        } else {
            int identifier = category.getIdentifier();
            icon = sPoiIconCache.get(identifier);
            if (icon == null) {
                final NK_IImage image = category.getIcon();
                if (image == null) {
                    icon = null;
                } else {
                    icon = ImageUtils.createBitmapDrawable(image, null);
                    sPoiIconCache.put(identifier, icon);
                }
            }
        }
        return icon;
    }

    /**
     * True when the result's category is the root itself, because it has no parent, or when it
     * sits directly under the root; a null item gives false.
     */
    public static boolean isAllCategories(Activity activity, NK_ISearchResultItem item) {
        boolean everything;
        if (item == null) {
            everything = false;
        } else {
            NK_IPoiCategory category = item.getPoiCategory();
            NK_IPoiCatalog catalog = PoiCategoryUtils.getPoiCatalog(activity);
            NK_IPoiCategory parent = catalog.getParentCategory(category);
            if (parent == null) {
                everything = true; // it's root category
            } else {
                NK_IPoiCategory root = catalog.getRootCategory();
                everything = parent.getIdentifier() == root.getIdentifier();
            }
        }
        return everything;
    }

}
