/*
 * Reads a length-prefixed byte array from a reply: a four-byte count, then that many bytes.
 */
package com.rentatec.nk.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class BufferFactory implements ResultFactory<byte[]> {
	public static ResultFactory<byte[]> factory = new BufferFactory();

	@Override
	public byte[] create(ClientControl c, DataInputStream in) throws IOException {
		int count = in.readInt();
		byte[] buffer = null;
		// A count of zero or below yields null rather than an empty array.
		if (count > 0) {
			buffer = readBytes(in, count);
		}
		return buffer;
	}

	/**
	 * Reads in chunks of at most 8192 bytes, so memory grows with the bytes that actually arrive
	 * rather than with the announced count. For a count of 20000 the chunk is 8192 and at least
	 * three reads are made. A stream that ends early throws EOFException.
	 */
	private static byte[] readBytes(DataInputStream in, int count) throws IOException {
		byte[] chunk = new byte[Math.min(count, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = count;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
