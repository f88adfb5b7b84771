package com.rentatec.nk.iface;

/**
 * Ordered from high to low density.
 */
public enum NK_PoiDensity
{
	/**
	 * Use high density.
	 */
	DENSITY_HIGH,

	/**
	 * The default density between high and low.
	 */
	DENSITY_NORMAL,

	/**
	 * Use low density.
	 */
	DENSITY_LOW
}
