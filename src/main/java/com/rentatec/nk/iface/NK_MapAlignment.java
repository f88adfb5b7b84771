package com.rentatec.nk.iface;

/**
 * This enum defines the possible kinds of map alignment. 
 * Alignment specifies how the position of the current location 
 * affects the displayed section of the map. Refer to the 
 * {@link NK_IViewControl} interface for further information.
 */
public enum NK_MapAlignment
{
	/**
	 * The current position is ignored.
	 */
	ALIGN_DISABLED,

	/**
	 * The current position is displayed centered in the view.
	 */
	ALIGN_CENTER,

	/**
	 * The current position is displayed centered in the view, and zoom level is chosen automatically.
	 */
	ALIGN_CENTER_AND_ZOOM
}
