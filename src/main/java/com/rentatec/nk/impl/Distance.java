/*
 * Reads a distance as two ints, an amount and then a unit ordinal, and maps the ordinal to
 * NK_MeasurementUnit by position; for example, 1500 then 0 gives 1500 in the first unit constant.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_MeasurementUnit;

import java.io.DataInputStream;
import java.io.IOException;

public class Distance implements ResultFactory<NK_Distance> {

    public static ResultFactory<NK_Distance> factory = new Distance();
    
    private NK_MeasurementUnit[] units = NK_MeasurementUnit.values();

    public NK_Distance create(ClientControl control, DataInputStream in)
        throws IOException {
        return new NK_Distance(in.readInt(), units[in.readInt()]);
    }

}
