package com.rentatec.nk.iface;

/**
 * The enum defines the different road types for preferences.
 */
public enum NK_RoadType
{
	/**
	 * Handles classes #Highway.
	 */
	ROAD_HIGHWAY,

	/**
	 * Handles flag #Toll.
	 */
	ROAD_TOLL,

	/**
	 * Handles classes #Ferry.
	 */
	ROAD_FERRY,

	/**
	 * Handles classes #Residential and #Reserved.
	 */
	ROAD_RESIDENTIAL
}
