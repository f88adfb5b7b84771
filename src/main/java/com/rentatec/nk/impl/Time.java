/*
 * Decodes an NK_Time from four consecutive big-endian ints, 16 bytes in all, passed to the
 * constructor in stream order.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Time;

import java.io.DataInputStream;
import java.io.IOException;

public class Time implements ResultFactory<NK_Time> {

    public static ResultFactory<NK_Time> factory = new Time();

    public NK_Time create(ClientControl c, DataInputStream in)
	    throws IOException {
	return new NK_Time(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }
}
