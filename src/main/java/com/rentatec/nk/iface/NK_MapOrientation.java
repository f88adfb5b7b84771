package com.rentatec.nk.iface;

/**
 * This enum defines the possible kinds of map orientation. 
 * Orientation specifies how the current course affects the 
 * displayed rotation of the map. Refer to the {@link NK_IViewControl} 
 * interface for further information.
 * 
 * 
 */
public enum NK_MapOrientation
{
	/**
	 * The current course is ignored.
	 */
	ORIENT_DISABLED,
	/**
	 * The screen is always aligned to the north.
	 */
	ORIENT_NORTH,

	/**
	 * The view is rotated along the current course.
	 */
	ORIENT_COURSE
}
