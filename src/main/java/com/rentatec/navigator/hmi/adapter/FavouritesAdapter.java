package com.rentatec.navigator.hmi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import com.rentatec.navigator.R;

/**
 * Cursor adapter that also shows a marker when the column named by icon is positive.
 */
public class FavouritesAdapter extends SimpleCursorAdapter {
	
	private String mIcon;
	
	public FavouritesAdapter(Context context, int layout, Cursor c, String[] from, int[] to, String icon) {
		super(context, layout, c, from, to);
		mIcon = icon;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor)     {         
		super.bindView(view, context, cursor);         
		// Throws if the cursor lacks that column.
		final int isFavouritesIndex = cursor.getColumnIndexOrThrow(mIcon);
		View mark = view.findViewById(R.id.home_mark);
		if (cursor.getInt(isFavouritesIndex)>0) {
	    	mark.setVisibility(View.VISIBLE);
	    }
		else mark.setVisibility(View.GONE);
	} 
}
