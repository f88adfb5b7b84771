package com.rentatec.nk.iface;

/**
 * How a refresh is rendered.
 */
public enum NK_RefreshMode
{
	/**
	 * Renders the given area 1:1.
	 */
	REFRESH_STANDARD,

	/**
	 * Renders the given area smoothly.
	 */
	REFRESH_SMOOTH,

	/**
	 * Renders nothing but returns the current shift information. Used to check if the map was shifted.
	 */
	REFRESH_PASSIVE
}
