/*
 * Decodes a speed as an int value followed by an int unit ordinal.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Speed;

import java.io.DataInputStream;
import java.io.IOException;

public class Speed implements ResultFactory<NK_Speed> {

	public static ResultFactory<NK_Speed> factory = new Speed();
	/**
	 * Caches the values() array, since each values() call returns a new copy.
	 */
	private NK_MeasurementUnit[] units = NK_MeasurementUnit.values();

	@Override
	public NK_Speed create(ClientControl control, DataInputStream in) throws IOException {
		int value = in.readInt();
		int unit = in.readInt();
		// The unit int is used directly as an array index, so a value outside 0..length-1 throws
		// ArrayIndexOutOfBoundsException.
		return new NK_Speed(value, units[unit]);
	}
}
