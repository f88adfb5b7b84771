/*
 * Keys passed to NK_ILocation.getPoiAttribute, each selecting one string-valued POI attribute.
 */
package com.rentatec.nk.iface;

public enum NK_PoiAttribute
{
	POI_CALL_NUMBER,
	POI_LIVE_ID,
	POI_PARKING_CHARGE
}
