/*
 * Decodes a pair of screen coordinates from the reply stream as two consecutive ints, through one
 * shared factory instance.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ScreenCoordinates;

import java.io.DataInputStream;
import java.io.IOException;

public class ScreenCoordinates implements ResultFactory<NK_ScreenCoordinates>
{
	public static ResultFactory<NK_ScreenCoordinates> factory = new ScreenCoordinates();
	
	@Override
	public NK_ScreenCoordinates create(ClientControl control, DataInputStream in) throws IOException
	{
		// Java evaluates arguments left to right, so the first int read becomes the first
		// constructor argument.
		return new NK_ScreenCoordinates(in.readInt(), in.readInt());
	}
}
