package com.rentatec.nk.iface;

/**
 * This enumeration defines the possible log levels. The severity increases from top to bottom.
 * Refer to the {@link NK_IDiagnostics#setLogLevel(NK_LogLevel)} method for further information.
 * 
 */
public enum NK_LogLevel
{
	/**
	 * Severe error; Assertion failed.
	 */
	LEVEL_SEVERE,

	/**
	 * Warning; Something is not OK.
	 */
	LEVEL_WARNING,
	
	/**
	 * Information.
	 */
	LEVEL_INFO,

	/**
	 * Notification retrieved each time the drawing engine is executed; The most detailed level for regular message logging.
	 */
	LEVEL_DEBUG
}
