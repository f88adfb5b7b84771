/*
 * Road side reported by NK_ISearchResultItem.getRoadSide, with separate invalid and both-sides
 * values.
 */
package com.rentatec.nk.iface;

public enum NK_RoadSide
{
	SIDE_INVALID,
	SIDE_LEFT,
	SIDE_RIGHT,
	SIDE_BOTH
}
