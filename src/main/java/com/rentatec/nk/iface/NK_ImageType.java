package com.rentatec.nk.iface;

/**
 * This enumeration lists all possible image types.
 * 
 * The NSG file contains a number of images divided into different categories. This enumeration gives the user the possibility to retrieve images of certain type from the map. Each of the image types contains a symbolic name describing this type in more details.
 */
public enum NK_ImageType
{
	/**
	 * The main image is the image that is typically displayed in the center of at driving view.
	 */
	IMAGE_MAIN,
	
	/**
	 * The primary schematic image is the schematic view of the current active point guidance.
	 */
	IMAGE_PRIMARY_SCHEMATIC,

	/**
	 * The secondary schematic image is the schematic view of the next active point guidance.
	 */
	IMAGE_SECONDARY_SCHEMATIC,

	/**
	 * The sign post image is the main destination sign image. Always anchored to corresponding branch element. Should be optimized for display at full-screen height to keep quality.
	 */
	IMAGE_SIGN_POST,
	
	/**
	 * The lane info image is a small overlay image anchored to branch element. Shows lane configuration information and should be displayed only if indicated in content. Optimized for display on bottom area or instead of sign post image on side area of full screen height.
	 */
	IMAGE_LANE_INFO,
	
	/**
	 * The reality image is the main image for branch elements. Available only in junction images.
	 */
	IMAGE_REALITY,
	
	/**
	 * The road signs image is an overlay for reality image. Only available for main image when point guidance is active.
	 */
	IMAGE_ROAD_SIGNS,
	
	/**
	 * Used internally for user defined images.
	 */
	IMAGE_CUSTOM
}
