package com.rentatec.nk.iface;

/**
 * This enum defines modifiers that shall be applied for route calculation.
 */
public enum NK_Preference
{
	/**
	 * No post modification applied, means element is used for route calculation.
	 */
	PREFERENCE_NORMAL,

	/**
	 * The element shall be avoided, this is simulated by applying dynamic weighting to the element penalty.
	 */
	PREFERENCE_AVOID,

	/**
	 * The element shall be excluded from route calculation, this means if possible a route shall be calculated which does not use the element.
	 */
	PREFERENCE_FORBID
}
