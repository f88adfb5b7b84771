/*
 * Callback interface that receives a found NK_ILocation through onLocationFound.
 */
package com.rentatec.navigator.util;

import com.rentatec.nk.iface.NK_ILocation;

public interface LocationFoundListener
{
	void onLocationFound( NK_ILocation location );
}
