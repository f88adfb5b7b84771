/*
 * Builds and migrates the SQLite schema behind the navigator content provider, using table names
 * from NaviProvider and column names from NaviTablesInfo. getInstance hands out one shared helper,
 * and SQLiteOpenHelper opens the file lazily. For a new database it calls onCreate, which builds
 * all five tables and then the home-address trigger. When the stored version is below
 * DATABASE_VERSION it calls onUpgrade instead. The trigger is declared on the favourites table, so
 * it can only be created once that table exists.
 */
package com.rentatec.navigator.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class NaviDatabaseHelper extends SQLiteOpenHelper {
    
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases at their next open.
     * Changes made only in the create methods other than user profiles reach new databases alone,
     * because only onCreate calls them.
     */
    private static final int DATABASE_VERSION = 10;
    
    /**
     * Trigger body fired after home flag of a favourites row is set to 1: it clears the flag on every
     * other row, so each update that sets the flag leaves it set only on the row just written.
     */
    private static final String UPDATE_FAVOURITES_ON_SAVE_HOME_ADDRESS =  
            "WHEN new." + NaviTablesInfo.Favourites.IS_HOME_ADDRESS + " = 1 " + 
            "BEGIN " + 
            " UPDATE " + NaviProvider.TABLE_FAVOURITES + " SET " + 
            "   " + NaviTablesInfo.Favourites.IS_HOME_ADDRESS + " = 0 " +   
            " WHERE " + NaviProvider.TABLE_FAVOURITES + "." + BaseColumns._ID + " != new." + BaseColumns._ID + 
            ";" + 
            " END;"; 

    private static final String DATABASE_NAME = "rentatec.db";
    
	/**
	 * Shared by every caller of getInstance, so all provider instances work through one helper and
	 * the database it keeps open.
	 */
	private static NaviDatabaseHelper sInstance;
	
	/**
	 * Synchronized so two first calls cannot each build a helper. The context of the first call is
	 * the one kept, and later arguments are ignored.
	 */
	public static synchronized NaviDatabaseHelper getInstance(Context context) {
    	if (sInstance == null)
    		sInstance = new NaviDatabaseHelper(context);
    	return sInstance;
    }
    
    private NaviDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// SQLiteOpenHelper runs this inside its own transaction, so a failing statement leaves no
    	// half-built schema behind.
    	createAllTables(db);
    }
    
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Only the user profiles table, where it is missing, and the trigger are created here, for
    	// any upgrade; the other tables are kept as they are.
    	if (newVersion >= oldVersion) {
    		// add table for user profiles
    		createUserProfilesTables(db);
    		// The drop must come first because CREATE TRIGGER has no IF NOT EXISTS and fails when
    		// the trigger is already there. Recreating the trigger also brings an existing
    		// database up to the current trigger body.
    		db.execSQL("DROP TRIGGER IF EXISTS update_favourites_on_save_home_address");
    		createCommonTriggers(db);
    	}
    }

    /**
     * Order matters only for the trigger, which must follow the favourites table it is declared
     * on.
     */
    private void createAllTables(SQLiteDatabase db) {
    	createFavouritesTables(db);
        createRecentsTables(db);
        createDirectAccessTables(db);
        createRecentCitiesTable(db);
        createUserProfilesTables(db);
        
        createCommonTriggers(db);
    }
    
    /** Create all common triggers. */
    private void createCommonTriggers(SQLiteDatabase db) {
    	// AFTER UPDATE OF fires only for UPDATE statements that name the home column, so an insert
    	// with home = 1 leaves other rows untouched. The inner UPDATE writes 0, so the WHEN clause
    	// keeps it from clearing anything further.
    	db.execSQL("CREATE TRIGGER update_favourites_on_save_home_address AFTER UPDATE OF " +
    			NaviTablesInfo.Favourites.IS_HOME_ADDRESS + " ON " + NaviProvider.TABLE_FAVOURITES + " " +
    			UPDATE_FAVOURITES_ON_SAVE_HOME_ADDRESS);
    }
    
    /**
     * _id is INTEGER PRIMARY KEY, which makes it an alias of the SQLite rowid, so the id
     * NaviProvider.insert returns is the row's _id.
     */
    private void createFavouritesTables(SQLiteDatabase db) {
        final String CREATE_FAVOURITES_TABLE = 
                "CREATE TABLE " + NaviProvider.TABLE_FAVOURITES + " (" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY," +
                    NaviTablesInfo.Favourites.ADDRESS_DETAIL + " TEXT," +
                    NaviTablesInfo.Favourites.NAME + " TEXT," +
                    NaviTablesInfo.Favourites.IS_HOME_ADDRESS + " INTEGER DEFAULT 0," +
                    NaviTablesInfo.Favourites.GEO_ITEM + " BLOB," +
                    NaviTablesInfo.Favourites.LONGITUDE + " FLOAT," +
                    NaviTablesInfo.Favourites.LATITUDE + " FLOAT" + 
                ");";
        db.execSQL(CREATE_FAVOURITES_TABLE);
    }
    
    /**
     * IF NOT EXISTS lets onUpgrade call this on any upgrade without failing when the table already
     * exists. The other create methods lack it and are reached only from onCreate.
     */
    private void createUserProfilesTables(SQLiteDatabase db) {
        final String CREATE_USER_PROFILES_TABLE = 
                "CREATE TABLE IF NOT EXISTS " + NaviProvider.TABLE_USER_PROFILES + " (" +
                	NaviTablesInfo.UserProfiles.NAME + " TEXT," +
                    NaviTablesInfo.UserProfiles.CONTENT + " BLOB" +
                ");";
        db.execSQL(CREATE_USER_PROFILES_TABLE);
    }
    
    /**
     * NaviProvider.insert writes recents with replace, which relies on the UNIQUE location blob. A
     * row with the same serialised location is deleted before the new one is added, so each place
     * is kept once.
     */
    private void createRecentsTables(SQLiteDatabase db) {
        final String CREATE_RECENTS_TABLE = 
                "CREATE TABLE " + NaviProvider.TABLE_RECENTS + " (" +
                	BaseColumns._ID + " INTEGER PRIMARY KEY," +
                    NaviTablesInfo.Recents.ADDRESS + " TEXT," +
                    NaviTablesInfo.Recents.ADDRESS2 + " TEXT," +
                    NaviTablesInfo.Recents.TIME_STAMP + " INTEGER," +
                    NaviTablesInfo.Recents.LOCATION + " BLOB UNIQUE," +
                    NaviTablesInfo.Recents.LONGITUDE + " FLOAT," +
                    NaviTablesInfo.Recents.LATITUDE + " FLOAT" +
                ");";
        db.execSQL(CREATE_RECENTS_TABLE);
    }
    
    /**
     * Rows tie a parent and sub identifier to an accesses value. NaviProvider filters and groups
     * this table on accesses, not on _id.
     */
    private void createDirectAccessTables(SQLiteDatabase db) {
        final String CREATE_DIRECT_ACCESS_TABLE = 
                "CREATE TABLE " + NaviProvider.TABLE_DIRECT_ACCESS + " (" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY," +
                    NaviTablesInfo.DirectAccessPoi.PARENT_IDENTIFIER + " INTEGER," +
                    NaviTablesInfo.DirectAccessPoi.SUB_IDENTIFIER + " INTEGER," + 
                    NaviTablesInfo.DirectAccessPoi.DIRECT_ACCESSES + " INTEGER" +
                ");";
        db.execSQL(CREATE_DIRECT_ACCESS_TABLE);
    }
    
    /**
     * UNIQUE on region allows one row per region. Because NaviProvider inserts here with replace,
     * a new city for a known region takes the old row's place instead of failing.
     */
    private void createRecentCitiesTable(SQLiteDatabase db) {
    	final String CREATE_RECENT_CITIES_TABLE = 
    			"CREATE TABLE " + NaviProvider.TABLE_RECENT_CITIES + " (" +
    					BaseColumns._ID + " INTEGER PRIMARY KEY," +
    					NaviTablesInfo.RecentCities.REGION + " TEXT UNIQUE," +
    					NaviTablesInfo.RecentCities.CITY + " TEXT" +
    			");";
    	db.execSQL(CREATE_RECENT_CITIES_TABLE);
    }

    @SuppressWarnings("unused")
	private void dropAll(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + NaviProvider.TABLE_FAVOURITES);
        db.execSQL("DROP TABLE IF EXISTS " + NaviProvider.TABLE_RECENTS);
        db.execSQL("DROP TABLE IF EXISTS " + NaviProvider.TABLE_DIRECT_ACCESS);
        db.execSQL("DROP TABLE IF EXISTS " + NaviProvider.TABLE_RECENT_CITIES);
        db.execSQL("DROP TABLE IF EXISTS " + NaviProvider.TABLE_USER_PROFILES);
    }
}
