package com.rentatec.nk.iface;

/*
 *  The unit interface allows selecting the type of measurement units used for distances and speeds. Valid types can 
 *  be obtained from the static NK_IBase::getMeasurementUnit() method and set by using NK_IBase::setMeasurementUnit(NK_MeasurementUnit).
 */
public enum NK_MeasurementUnit
{
	/**
	 * Invalid measurement unit. This type is returned if an unknown type was set or in case of an error. To get an  extended error description, call NK_IBase::getLastError().getDescription()  on the last error returned by NK_IBase::getLastError().
	 */
	UNIT_INVALID,

	/**
	 * Meter.
	 */
	UNIT_METER,
	
	/**
	 * Yard.
	 */
	UNIT_YARD,

	/**
	 * Foot.
	 */
	UNIT_FOOT
}
