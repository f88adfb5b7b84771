/*
 * Location kinds returned by NK_ITrafficMessage.getLocationType, which decides whether its line or
 * point from/to strings are filled.
 */
package com.rentatec.nk.iface;

public enum NK_LocationType
{
	LOCATION_AREA,
	LOCATION_LINE,
	LOCATION_POINT
}
