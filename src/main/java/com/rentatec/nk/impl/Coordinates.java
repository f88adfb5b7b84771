/*
 * A factory rather than a coordinate type: it reads two floats and makes an NK_Coordinates from
 * them. Java evaluates arguments left to right, so the first float read becomes the first
 * constructor argument.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;

import java.io.DataInputStream;
import java.io.IOException;

public class Coordinates implements ResultFactory<NK_Coordinates> {
	public static ResultFactory<NK_Coordinates> factory = new Coordinates();
	
	@Override
	public NK_Coordinates create(ClientControl c, DataInputStream in) throws IOException {
		return new NK_Coordinates(in.readFloat(), in.readFloat());
	}
}
