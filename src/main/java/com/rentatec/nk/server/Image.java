/*
 * Wraps a width-by-height pixel buffer that native code creates, and works out the pixel format
 * from its byte size. Two bytes per pixel gives RGB565 and four gives ARGB8888. The buffer is set
 * to little-endian byte order. If the size matches neither format, the format, buffer and size all
 * stay null.
 */
package com.rentatec.nk.server;

import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_ImageFormat;
import com.rentatec.nk.iface.NK_ScreenCoordinates;
import com.rentatec.nk.impl.InterfaceId;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Image implements NK_IImage {

	private ByteBuffer		buffer;
	private NK_ImageFormat	format;
    private NK_ScreenCoordinates	size;
    private byte []			data;

	// Constructed from native code
	@SuppressWarnings("unused")
	private Image(int width, int height, byte[] data)
	{
		// Example: a 100x50 image gives RGB565 with 10000 bytes and ARGB8888 with 20000. Any other
		// length leaves every field null.
		if (data.length == width * 2 * height) {
			format = NK_ImageFormat.FORMAT_RGB565;
		} else if (data.length == width * 4 * height) {
			format = NK_ImageFormat.FORMAT_ARGB8888;
		}
		if (format != null) {
			this.data = data;
			buffer = ByteBuffer.wrap(this.data);
	        buffer.order(ByteOrder.LITTLE_ENDIAN);
	        size = new NK_ScreenCoordinates(width, height);
		}
	}

	// Constructed from native code
	@SuppressWarnings("unused")
	private Image(int width, int height, ByteBuffer data)
	{
		// The check uses capacity, not remaining bytes. The given buffer itself is kept, and its
		// byte order is changed in place.
		if (data.capacity() == width * 2 * height) {
			format = NK_ImageFormat.FORMAT_RGB565;
		} else if (data.capacity() == width * 4 * height) {
			format = NK_ImageFormat.FORMAT_ARGB8888;
		}
		if (format != null) {
			buffer = data;
	        buffer.order(ByteOrder.LITTLE_ENDIAN);
	        size = new NK_ScreenCoordinates(width, height);
		}
	}

	@Override
	public int getClassId() {
		return InterfaceId.IF_IMAGE.ordinal();
	}

	@Override
	public int getObjectId() {
		// Every image reports object id 0.
		return 0;
	}

	@Override
	public ByteBuffer getData() {
		return buffer;
	}

	@Override
	public NK_ScreenCoordinates getSize() {
		return size;
	}

	@Override
	public NK_ImageFormat getFormat() {
		return format;
	}
	
}
