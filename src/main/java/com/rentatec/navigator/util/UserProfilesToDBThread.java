/*
 * Background thread that fills the user-profile table with profiles bundled as raw resources.
 */
package com.rentatec.navigator.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rentatec.navigator.hmi.Constants;
import com.rentatec.navigator.hmi.NavigationActivity;
import com.rentatec.navigator.provider.NaviTablesInfo;

import java.io.InputStream;

public class UserProfilesToDBThread extends Thread
{
	private ContentResolver contentResolver;
	private Context context;

	public UserProfilesToDBThread(ContentResolver cr, Context cnt)
	{
		contentResolver = cr;
		context = cnt;
	}

	@Override
	public void run()
	{
		Cursor cursor = contentResolver.query(NaviTablesInfo.UserProfiles.CONTENT_URI, NavigationActivity.USER_PROFILE_PROJECTION, null, null, null);
		// Seeds only when the table has fewer than 5 rows; each bundled file is inserted under its
		// upper-cased file name. Resources that fail to load are skipped, so the rest are still
		// inserted.
		if (cursor.getCount() < 5) {
			byte[] fileToArray;
			for (int i = 0; i < Constants.USER_PROFILES_FILENAMES.length; i++) {
				fileToArray = fileToByteArray(Constants.USER_PROFILES_FILE_IDS[i]);
				if (fileToArray != null) {
					ContentValues values = new ContentValues();
					values.put("name", Constants.USER_PROFILES_FILENAMES[i].toUpperCase());
					values.put("content", fileToArray);
					contentResolver.insert(NaviTablesInfo.UserProfiles.CONTENT_URI, values);
				}
			}
		}
		cursor.close();
	}

	/**
	 * Reads the whole resource into a buffer sized by available(); any exception is printed and
	 * gives null.
	 */
	private byte[] fileToByteArray(int resId)
	{
		byte[] buffer = null;
		try {
			InputStream is = context.getResources().openRawResource(resId);
			buffer = new byte[is.available()];
			is.read(buffer, 0, is.available());
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}
}
