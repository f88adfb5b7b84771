package com.rentatec.nk.iface;

/**
 * This enum defines the possible map styles. These map styles are used by 
 * the {@link NK_IViewControl} scene classes to optimize look and feel in different 
 * lighting conditions.
 */
public enum NK_MapStyle
{
	/**
	 * For daylight usage.
	 */
	STYLE_DAY,

	/**
	 * For night time usage.
	 */
	STYLE_NIGHT
}
