/*
 * Opens the "install.db" SQLite database, which holds one row per content file, using the column
 * names from InstallationDbTables. getInstance hands out a single process-wide helper. onCreate
 * builds the table. onUpgrade drops the table and recreates it empty, so any version change
 * discards all stored rows.
 */
package com.rentatec.navigator.service.util;

import static com.rentatec.navigator.service.util.InstallationDbTables.TABLE_FILE_INFO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentatec.navigator.service.util.InstallationDbTables.FileInfoColumns;

public class InstallationDbOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "install.db";
	/**
	 * Raising this value makes existing installations run onUpgrade on their next open, which
	 * wipes the table.
	 */
	private static final int DB_VERSION = 2;

	private static InstallationDbOpenHelper sInstance;

	private InstallationDbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls still create only one helper; the Context passed
	 * on the first call is the one that is kept.
	 */
	public static synchronized InstallationDbOpenHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new InstallationDbOpenHelper(context);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createFileInfoTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropFileInfoTable(db);
		createFileInfoTable(db);
	}

	private void createFileInfoTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_FILE_INFO + " (" +
				FileInfoColumns._ID + " INTEGER PRIMARY KEY," +
				FileInfoColumns.CONTENT_ITEM_ID + " INTEGER," +
				FileInfoColumns.MAPPING_INFO + " TEXT," +
				FileInfoColumns.DOWNLOAD_PACKAGE_ID + " INTEGER," +
				FileInfoColumns.FILE_NAME + " TEXT," +
				FileInfoColumns.MD5_SUM + " TEXT," +
				FileInfoColumns.INSTALL_XML + " TEXT," +
				FileInfoColumns.FILE_SIZE + " INTEGER," +
				FileInfoColumns.FILE_SIZE_UNCOMPRESSED + " INTEGER," +
				FileInfoColumns.IS_DOWNLOADED + " INTEGER DEFAULT 0," +
				FileInfoColumns.URL + " TEXT" +
		");");
	}

	private void dropFileInfoTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILE_INFO);
	}
}
