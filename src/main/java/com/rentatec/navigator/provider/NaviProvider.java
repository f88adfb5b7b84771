/*
 * Exposes the navigator's five SQLite tables through a content provider addressed by URI. Each
 * call first runs the URI through sURLMatcher. getTableName picks the table, or throws for an
 * unmatched URI, and getFinalSelection adds the row filter implied by a trailing path segment to
 * the caller's selection. The work then goes to the shared NaviDatabaseHelper database. Every
 * write notifies observers of the same URI that query registers its cursors on. Inserts into
 * recents and cities replace rows that clash on their unique column instead of failing.
 */
package com.rentatec.navigator.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.rentatec.navigator.provider.NaviTablesInfo.DirectAccessPoi;
import com.rentatec.navigator.provider.NaviTablesInfo.RecentCities;

import java.util.Calendar;
import java.util.HashMap;

public class NaviProvider extends ContentProvider {

    static final String TABLE_FAVOURITES = "favourites";
    static final String TABLE_RECENTS = "recents";
    static final String TABLE_DIRECT_ACCESS = "direct_access";
    static final String TABLE_RECENT_CITIES = "cities";
    static final String TABLE_USER_PROFILES = "user_profiles";

    /**
     * Must match the authority built into every CONTENT_URI in NaviTablesInfo, or those URIs match
     * no pattern here.
     */
    private static final String AUTHORITY =
        "com.rentatec.navigator.provider.naviprovider";

    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Match codes returned by sURLMatcher. They only need to be distinct from each other and from
     * NO_MATCH.
     */
    private static final int FAVOURITES_ALL = 0;
    private static final int FAVOURITES_ALL_ID = 1;
    private static final int RECENTS_ALL = 2;
    private static final int RECENTS_ALL_ID = 3;
    private static final int DIRECT_ACCESS_ALL = 4;
    private static final int DIRECT_ACCESS_ALL_ID = 5;
    private static final int EDIT_DIRECT_ACCESS = 6;
    private static final int EDIT_DIRECT_ACCESS_ID = 7;
    private static final int SUB_COUNT_ALL = 8;
    private static final int RECENT_CITIES_ALL = 20;
    private static final int RECENT_CITY_BY_REGION = 21;
    private static final int USER_PROFILES = 22;

    static {
        // '#' matches one all-digit segment and '*' any single segment. Because '#' takes only
        // digits, direct_access/edit and direct_access/count do not collide with direct_access/#.
        sURLMatcher.addURI(AUTHORITY, TABLE_FAVOURITES, FAVOURITES_ALL);
        sURLMatcher.addURI(AUTHORITY, TABLE_FAVOURITES + "/#", FAVOURITES_ALL_ID);
        sURLMatcher.addURI(AUTHORITY, TABLE_RECENTS, RECENTS_ALL);
        sURLMatcher.addURI(AUTHORITY, TABLE_RECENTS + "/#", RECENTS_ALL_ID);
        sURLMatcher.addURI(AUTHORITY, TABLE_DIRECT_ACCESS, DIRECT_ACCESS_ALL);
        sURLMatcher.addURI(AUTHORITY, TABLE_DIRECT_ACCESS + "/#", DIRECT_ACCESS_ALL_ID);
        sURLMatcher.addURI(AUTHORITY, TABLE_DIRECT_ACCESS + "/edit", EDIT_DIRECT_ACCESS);
        sURLMatcher.addURI(AUTHORITY, TABLE_DIRECT_ACCESS + "/edit/#", EDIT_DIRECT_ACCESS_ID);
        sURLMatcher.addURI(AUTHORITY, TABLE_DIRECT_ACCESS + "/count", SUB_COUNT_ALL);
        sURLMatcher.addURI(AUTHORITY, TABLE_RECENT_CITIES, RECENT_CITIES_ALL);
        // The region segment is matched as free text. getFinalSelection quotes it with
        // sqlEscapeString, so quotes inside a region stay within one SQL literal.
        sURLMatcher.addURI(AUTHORITY, TABLE_RECENT_CITIES + "/*", RECENT_CITY_BY_REGION);
        sURLMatcher.addURI(AUTHORITY, TABLE_USER_PROFILES, USER_PROFILES);
    }

    /**
     * Used only for direct_access/count. It passes _id and the three direct-access columns through
     * and turns a requested _count into COUNT(*) AS _count. Combined with the GROUP BY in query,
     * this gives one count per accesses value.
     */
    private static final HashMap<String, String> sProviderSubcategoriesProjectionMap;
    static {
    	sProviderSubcategoriesProjectionMap = new HashMap<String, String>();
    	sProviderSubcategoriesProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
        sProviderSubcategoriesProjectionMap.put(BaseColumns._COUNT, 
        		"COUNT(*)" + " AS " + BaseColumns._COUNT);
        sProviderSubcategoriesProjectionMap.put(DirectAccessPoi.DIRECT_ACCESSES, 
        		DirectAccessPoi.DIRECT_ACCESSES);
        sProviderSubcategoriesProjectionMap.put(DirectAccessPoi.PARENT_IDENTIFIER, 
        		DirectAccessPoi.PARENT_IDENTIFIER);
        sProviderSubcategoriesProjectionMap.put(DirectAccessPoi.SUB_IDENTIFIER, 
        		DirectAccessPoi.SUB_IDENTIFIER);
    }

    private SQLiteOpenHelper mOpenHelper;
    private ContentResolver mResolver;

    @Override
    public boolean onCreate() {
        // getInstance only builds the helper and does not open the file. That waits for the first
        // getReadableDatabase or getWritableDatabase call in a data method.
        mOpenHelper = NaviDatabaseHelper.getInstance(getContext());
        mResolver = getContext().getContentResolver();
        return true;
    }
    
    /**
     * If two selections are not empty concatenates them using SQL 'AND' operator,
     * if first string is empty then second is returned,
     * if second string is empty then first is returned,
     * if both strings are empty = the result is empty.
     * @param firstSelection - first selection string
     * @param secondSelection - second selection string
     * @return - concatenated selection string
     */
    private static String concatSelections(String firstSelection, String secondSelection) {
    	String result;
    	if (TextUtils.isEmpty(firstSelection)) {
    		result = secondSelection;
    	} else if (TextUtils.isEmpty(secondSelection)) {
    		result = firstSelection;
    	} else {
    		// Parentheses keep an OR in either part from escaping the AND. For example, "a=1 OR
    		// b=2" and "_id=5" give "(a=1 OR b=2) AND (_id=5)" rather than a clause that also
    		// returns every b=2 row.
    		result = "(" + firstSelection + ") AND (" + secondSelection + ")";
    	}
    	return result;
    }
    
    /**
     * Gets final selection string for current view by Uri.
     */
    private String getFinalSelection(Uri uri, String selection) {
    	String finalSelection;
    	String lastPathSegment;
        // Examples: favourites/5 with selection name='x' becomes (name='x') AND (_id=5),
        // direct_access/edit/2 becomes accesses=2, and cities/North becomes region='North'. Any
        // other code, including the count URI, passes the selection through unchanged.
        switch (sURLMatcher.match(uri)) {
            case FAVOURITES_ALL_ID:
            case RECENTS_ALL_ID:
                lastPathSegment = uri.getLastPathSegment();
                // The segment is all digits because '#' matched it, so it is pasted into the SQL
                // unquoted.
                finalSelection = concatSelections(selection, BaseColumns._ID + "=" + lastPathSegment);
                break;
            case EDIT_DIRECT_ACCESS_ID:
            case DIRECT_ACCESS_ALL_ID:
                lastPathSegment = uri.getLastPathSegment();
                // These two codes filter on the accesses column, not on _id, so the segment is an
                // accesses value such as DirectAccessPoi.DIRECT_ACCESS_2.
                finalSelection = concatSelections(selection, 
                		DirectAccessPoi.DIRECT_ACCESSES + "=" + lastPathSegment);
                break;
            case RECENT_CITY_BY_REGION:
            	lastPathSegment = uri.getLastPathSegment();
            	finalSelection = concatSelections(selection, 
                		RecentCities.REGION + "=" + DatabaseUtils.sqlEscapeString(lastPathSegment));
            	break;
            default:
            	finalSelection = selection;
        }
        return finalSelection;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The filter is built before the table lookup, so for an unmatched URI the exception comes
        // from getTableName. Observers of uri are notified even when count is 0.
        String finalSelection = getFinalSelection(uri, selection);
        String tableName = getTableName(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = db.delete(tableName, finalSelection, selectionArgs);
        mResolver.notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same wildcard type, so callers cannot tell single-row URIs from
        // table URIs by MIME type.
        return "*/*";
    }

    private String getTableName(Uri uri) {
        String tableName;
        switch (sURLMatcher.match(uri)) {
            case FAVOURITES_ALL:
                tableName = TABLE_FAVOURITES;
                break;
            case FAVOURITES_ALL_ID:
                tableName = TABLE_FAVOURITES;
                break;
            case RECENTS_ALL:
                tableName = TABLE_RECENTS;
                break;
            case RECENTS_ALL_ID:
                tableName = TABLE_RECENTS;
                break;
            case DIRECT_ACCESS_ALL:
            case EDIT_DIRECT_ACCESS:
            case EDIT_DIRECT_ACCESS_ID:
            case SUB_COUNT_ALL:
            case DIRECT_ACCESS_ALL_ID:
                tableName = TABLE_DIRECT_ACCESS;
                break;
            case RECENT_CITIES_ALL:
            case RECENT_CITY_BY_REGION:
            	tableName = TABLE_RECENT_CITIES;
            	break;
            case USER_PROFILES:
            	tableName = TABLE_USER_PROFILES;
            	break;
            default:
                // Each of delete, insert, query and update calls this, so any URI without a
                // pattern, such as user_profiles/5, ends all four here.
                throw new UnsupportedOperationException();
        }
        return tableName;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unlike the other data methods, insert does not apply getFinalSelection, so an id or
        // region segment on the URI does not change the row written.
        String tableName = getTableName(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
	        
	    long rowId;
        switch (sURLMatcher.match(uri)) {
        	case RECENT_CITIES_ALL:
        	case RECENT_CITY_BY_REGION:
        		// check for unique constraint, replace existing row in table if needed - in case if we add a city from one region
        		rowId = db.replace(tableName, null, values);
        		break;
            case RECENTS_ALL:
            case RECENTS_ALL_ID:
            	// set time_stamp column
            	if (!values.containsKey(NaviTablesInfo.Recents.TIME_STAMP)) {
            		// A caller-supplied time stamp is kept. Otherwise the current wall-clock time
            		// in milliseconds is stored.
            		long msTime = Calendar.getInstance().getTimeInMillis();
            		values.put(NaviTablesInfo.Recents.TIME_STAMP, Long.valueOf(msTime));
            	}
            	// check for unique constraint, replace row in table in case of row is existing
                rowId = db.replace(tableName, null, values);
                break;
            default:
                rowId = db.insert(tableName, null, values);
        }

        mResolver.notifyChange(uri, null);
        // rowId is the new row's rowid, which is _id for tables that declare it, and
        // SQLiteDatabase returns -1 on failure. It is appended to the URI as given, so an insert
        // through favourites yields favourites/12, or favourites/-1 on failure.
        return Uri.parse(uri + "/" + rowId);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, 
    		String[] selectionArgs, String sortOrder) {
    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    	String finalSelection = getFinalSelection(uri, selection);
    	String groupBy = null;
    	// Only the count URI gets the projection map and GROUP BY accesses. A projection of
    	// {accesses, _count} then returns one row per accesses value along with its row count.
    	if (SUB_COUNT_ALL == sURLMatcher.match(uri)) {
    		qb.setProjectionMap(sProviderSubcategoriesProjectionMap);
    		groupBy = DirectAccessPoi.DIRECT_ACCESSES;
    	}
    	
    	String tableName = getTableName(uri);
    	SQLiteDatabase db = mOpenHelper.getReadableDatabase();
    	qb.setTables(tableName);

    	Cursor c = qb.query(db, projection, finalSelection, selectionArgs, 
    			groupBy, null, sortOrder);
    	// Registering on the request URI lets notifyChange calls from insert, update and delete on
    	// that same URI tell observers of this cursor that its data changed.
    	c.setNotificationUri(mResolver, uri);
    	return c;
    }
    

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        String finalSelection = getFinalSelection(uri, selection);
        
        String tableName = getTableName(uri);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // An update that sets home to 1 on favourites also clears it on other rows through the
        // trigger. count covers only the rows matched here, and only uri is notified.
        int count = db.update(tableName, values, finalSelection, selectionArgs);
        mResolver.notifyChange(uri, null);
        return count;
    }
}
