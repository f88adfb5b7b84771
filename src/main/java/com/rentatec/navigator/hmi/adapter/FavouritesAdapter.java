/*
 * Binds each favourite row with the standard column-to-view mapping, then sets the home marker for
 * that row.
 */
package com.rentatec.navigator.hmi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import com.rentatec.navigator.R;

/**
 * Cursor adapter that also shows a marker when the column named by homeColumn is positive.
 */
public class FavouritesAdapter extends SimpleCursorAdapter {
	
	private String mHomeColumn;
	
	public FavouritesAdapter(Context context, int layout, Cursor c, String[] from, int[] to, String homeColumn) {
		super(context, layout, c, from, to);
		mHomeColumn = homeColumn;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor)     {         
		super.bindView(view, context, cursor);         
		// The column index is looked up on every bind, and the lookup throws if the cursor lacks
		// the column.
		final int homeIndex = cursor.getColumnIndexOrThrow(mHomeColumn);
		View mark = view.findViewById(R.id.home_mark);
		// Both branches set visibility because a recycled row keeps its marker state from the row
		// it showed before; a value of 1 shows the marker, while 0 or less hides it.
		if (cursor.getInt(homeIndex)>0) {
	    	mark.setVisibility(View.VISIBLE);
	    }
		else mark.setVisibility(View.GONE);
	} 
}
