/*
 * Holds the public contract of the navigator provider. It defines a content URI for each table,
 * plus the column names that NaviDatabaseHelper uses to build the tables and that clients use to
 * read and write them through NaviProvider. Each URI is the provider authority followed by a table
 * name from NaviProvider, so these must stay in step with the URI patterns registered there.
 */
package com.rentatec.navigator.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class NaviTablesInfo {

    /**
     * Direction keywords for the sortOrder argument, appended after a column name, as in
     * time_stamp DESC.
     */
    public static final String SORT_ORDER_DESCEND = "DESC";
    public static final String SORT_ORDER_ASCEND = "ASC";

    /**
     * Column names here are stored in existing databases. Renaming one breaks installed databases
     * unless onUpgrade migrates the table.
     */
    public static final class Favourites implements BaseColumns {
        
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://com.rentatec.navigator.provider.naviprovider/" + NaviProvider.TABLE_FAVOURITES);
        
        /**
         * Holds 0 or 1 and defaults to 0. An update that sets it to 1 on one favourite clears it
         * on every other favourite.
         */
        public static final String IS_HOME_ADDRESS = "home";
        public static final String NAME = "name";
        public static final String ADDRESS_DETAIL = "detail";
        public static final String GEO_ITEM = "geo_item"; // serialised to blob
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
        
    }
    
    public static final class UserProfiles implements BaseColumns {
        
        public static final Uri CONTENT_URI = 
        	Uri.parse("content://com.rentatec.navigator.provider.naviprovider/" + NaviProvider.TABLE_USER_PROFILES);
        
        public static final String NAME = "name";
        public static final String CONTENT = "content";
    }

    public static final class Recents implements BaseColumns {

        public static final Uri CONTENT_URI = 
            Uri.parse("content://com.rentatec.navigator.provider.naviprovider/" + NaviProvider.TABLE_RECENTS);

        public static final String ADDRESS = "address";
        public static final String ADDRESS2 = "address2";
        /**
         * Milliseconds since the epoch, filled in by NaviProvider.insert when the caller leaves it
         * out.
         */
        public static final String TIME_STAMP = "time_stamp";
        /**
         * Unique in the table, so inserting a recent with an equal location replaces the earlier
         * row.
         */
        public static final String LOCATION = "location"; // serialised to blob
        public static final String LONGITUDE = "longitude";
        public static final String LATITUDE = "latitude";
    }
    
    public static final class RecentCities implements BaseColumns {
    	
    	public static final Uri CONTENT_URI = 
            Uri.parse("content://com.rentatec.navigator.provider.naviprovider/" + NaviProvider.TABLE_RECENT_CITIES);
    	
    	/**
    	 * Has the same path as CONTENT_URI. Appending a region with Uri.withAppendedPath reaches
    	 * the single-region filter in NaviProvider.
    	 */
    	public static final Uri CONTENT_URI_BY_REGION =
    			Uri.parse("content://com.rentatec.navigator.provider.naviprovider/" + NaviProvider.TABLE_RECENT_CITIES);
    	
    	public static final String REGION = "region";
    	public static final String CITY = "city";
    }
    
    public static final class DirectAccessPoi implements BaseColumns {

        public static final Uri CONTENT_URI = 
            Uri.parse("content://com.rentatec.navigator.provider.naviprovider/" + NaviProvider.TABLE_DIRECT_ACCESS);
        
        /**
         * Queries through this URI are grouped by accesses and can ask for a _count column.
         */
        public static final Uri SUB_COUNT_CONTENT_URI = 
            Uri.withAppendedPath(CONTENT_URI, "count");
        
        /**
         * Appending an accesses value selects rows whose accesses column equals it, the same as
         * appending that value to CONTENT_URI.
         */
        public static final Uri EDIT_ACCESS_CONTENT_URI = 
                Uri.withAppendedPath(CONTENT_URI, "edit");
        
        public static final String PARENT_IDENTIFIER = "parent_identifier";
        public static final String SUB_IDENTIFIER = "sub_identifier";
        public static final String DIRECT_ACCESSES = "accesses";
        
        /**
         * Values 0 to 2 for the accesses column, usable as the trailing segment of CONTENT_URI or
         * EDIT_ACCESS_CONTENT_URI.
         */
        public static final int DIRECT_ACCESS_1 = 0;
        public static final int DIRECT_ACCESS_2 = 1;
        public static final int DIRECT_ACCESS_3 = 2;
    }    
}
