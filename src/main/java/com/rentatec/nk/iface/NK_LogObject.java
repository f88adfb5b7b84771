/*
 * Two log object constants, one for GPS and one for TMC.
 */
package com.rentatec.nk.iface;

public enum NK_LogObject
{
	LOG_GPS,
	LOG_TMC
}
