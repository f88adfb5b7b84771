/*
 * Queries and updates the favourites content provider to tell whether a position is the home
 * address or a saved favourite and to fetch its row id or name. Positions match through a
 * tolerance window written as raw SQL selection text, not by exact equality, and the home address
 * is a favourite row whose home column is 1. Methods returning an id or name throw SQLiteException
 * when nothing matches, so callers check with hasHomeAddress or hasFavourite first.
 */
package com.rentatec.navigator.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.rentatec.navigator.hmi.Constants;
import com.rentatec.navigator.provider.NaviTablesInfo.Favourites;
import com.rentatec.nk.iface.NK_Coordinates;

public class FavouriteAddrHelper {
    private final static int COLUMN_ID_INDEX = 0;

    private FavouriteAddrHelper() {

    }

    /**
     * True only for exactly one flagged row; zero or several rows both give false.
     */
    public static boolean hasHomeAddress(Context context) {
        Cursor homeAddr = context.getContentResolver().query(Favourites.CONTENT_URI,
                null,
                "home=1",
                null, null);
        int homeCount = homeAddr.getCount();
        homeAddr.close();
        return homeCount == 1;
    }

    /**
     * Clears the home flag of every row flagged as home, not just one; the favourites stay.
     */
    public static void deleteHomeAddress(Context context) {
        ContentValues values = new ContentValues();
        values.put(Favourites.IS_HOME_ADDRESS, 0);
        context.getContentResolver().update(Favourites.CONTENT_URI, values, "home=1", null);
    }

    /**
     * Skips the second query and returns false whenever hasHomeAddress fails, including when
     * several rows are flagged as home.
     */
    public static boolean isHome(Activity context, NK_Coordinates coordinates) {
        if (hasHomeAddress(context)) {
            String condition =
                    "home=1" + " AND " +
                    buildSameCoordExprString(coordinates);
            Cursor cursor = context.getContentResolver().query(Favourites.CONTENT_URI,
                    null,
                    condition,
                    null, null);
            int count = cursor.getCount();
            cursor.close();
            return count > 0;
        }

        return false;
    }

    /**
     * With several flagged rows the provider's first row wins; with none, the cursor is closed
     * before throwing.
     */
    public static int getHomeId(Activity context) {
        Cursor cursor = context.getContentResolver().query(Favourites.CONTENT_URI,
                null,
                "home=1",
                null,
                null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int homeId = cursor.getInt(COLUMN_ID_INDEX);
            cursor.close();
            return homeId;
        }

        cursor.close();
        throw new SQLiteException("don't have home address");
    }

    public static boolean hasFavourite(Activity context, NK_Coordinates coordinates) {
        String condition = buildSameCoordExprString(coordinates);
        Cursor cursor = context.getContentResolver().query(Favourites.CONTENT_URI,
                null,
                condition,
                null, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Any favourite inside the tolerance window matches, so when several lie close together the
     * provider's first row decides.
     */
    public static int getFavouriteId(Activity context, NK_Coordinates coordinates) {
        String condition = buildSameCoordExprString(coordinates);
        Cursor cursor = context.getContentResolver().query(Favourites.CONTENT_URI,
                null,
                condition,
                null, null);
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            // the id is the first column
            int retval = cursor.getInt(COLUMN_ID_INDEX);
            cursor.close();
            return retval;
        }

        cursor.close();
        throw new SQLiteException("don't have such favourites");
    }

    public static String getFavouritePoiName(Activity context, NK_Coordinates coordinates) {
        String condition = buildSameCoordExprString(coordinates);
        Cursor cursor = context.getContentResolver().query(Favourites.CONTENT_URI,
                null,
                condition,
                null,
                null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The name column is found by name, whereas the id is read by fixed position.
            int nameIndex = cursor.getColumnIndex("name");
            String name = cursor.getString(nameIndex);
            cursor.close();
            return name;
        }
        cursor.close();
        throw new SQLiteException("don't have such favourites");
    }

    /**
     * Produces text such as ABS(latitude-(48.1)) < T AND ABS(longitude-(-2.3)) < T, where T is
     * COORD_COMPARE_THRESHOLD. The parentheses keep negative coordinates valid, and the two
     * independent bounds form a square window rather than a radius. Values are inlined as float
     * text, so no selection arguments are passed.
     */
    private static String buildSameCoordExprString(NK_Coordinates coordinates) {
        StringBuilder latitudeExpr = new StringBuilder();
        latitudeExpr.append("ABS(").
                        append("latitude").
                        append("-(").
                        append(coordinates.getLatitude()).
                        append("))").
                        append(" < ").
                        append(Constants.COORD_COMPARE_THRESHOLD);

        StringBuilder longitudeExpr = new StringBuilder();
        longitudeExpr.append("ABS(").
                      append("longitude").
                      append("-(").
                      append(coordinates.getLongitude()).
                      append("))").
                      append(" < ").
                      append(Constants.COORD_COMPARE_THRESHOLD);

        return latitudeExpr.toString() + " AND " + longitudeExpr.toString();
    }
}
