package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the pixel data of an image reply: a byte buffer, whose pixel words are little-endian as in
 * the local server's Image.
 */
class ImageData implements ResultFactory<ImageData>
{
	private ByteBuffer data;

	public ByteBuffer getData()
	{
		return data;
	}

	@Override
	public ImageData create(ClientControl c, DataInputStream in) throws IOException
	{
		// Each reply gets a fresh object; the factory instance itself holds no data.
		ImageData result = new ImageData();
		byte[] bytes = BufferFactory.factory.create(c, in);
		// Without bytes, data stays null and getData returns null.
		if (bytes != null) {
			result.data = ByteBuffer.wrap(bytes);
			// Wrap shares the array. The byte order applies to multi-byte reads such as getInt.
			result.data.order(ByteOrder.LITTLE_ENDIAN);
		}
		return result;
	}
}
