package com.rentatec.navigator.hmi;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A list preference whose summary is the entry of its current value.
 */
public class AutoSummaryListPreference extends ListPreference
{
	public AutoSummaryListPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * setValue notifies a change, so the summary follows values set in code too.
	 */
	@Override
	public CharSequence getSummary()
	{
		// getEntry is null while the value matches no entry; the summary from the XML shows then.
		CharSequence entry = getEntry();
		return entry != null ? entry : super.getSummary();
	}
}
