package com.rentatec.nk.iface;

/**
 * This enumeration describes the divider type of a lane.
 * If individual #LaneInfo objects differ in this property they
 * will be rendered in individual columns, otherwise joined in a 
 * single one.
 */
public enum NK_LaneDivider
{
	
	/**
	 * The divider type of the lane is unknown.
	 */
	DIVIDER_UNKNOWN,
		
	/**
	 * The divider type of the lane is represented by a structural element, like a median strip.
	 * Certain turns will be forbidden to cross such an obstacle.
	 */
	DIVIDER_STRUCTURAL
		
}
