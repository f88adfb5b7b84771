/*
 * Saves and loads a target and the user profile as byte buffers over caller-supplied streams.
 * Store methods fetch a byte array and write it to the stream unchanged. Restore methods read a
 * six-byte header and then a payload of the size that header gives, and pass the payload on. Any
 * failed read, bad header or negative size yields null or false instead of an exception.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IInputStream;
import com.rentatec.nk.iface.NK_IOutputStream;
import com.rentatec.nk.iface.NK_ISerializer;
import com.rentatec.nk.iface.NK_ITarget;

import java.io.DataInputStream;
import java.io.IOException;

public class Serializer extends ObjectBase implements NK_ISerializer {

	public static ResultFactory<Serializer> factory = new Factory();

	private static class Factory extends ObjectFactory<Serializer> {

		@Override
		public Serializer create() {
			return new Serializer();
		}
	}

	private Function<byte[]> storeTarget;
	private Function<Target> restoreTarget;
	private Function<byte[]> storeUserProfile;
	private Function<Boolean> restoreUserProfile;

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public int getClassId() {
		return InterfaceId.IF_SERIALIZER.ordinal();
	}

	@Override
	public boolean storeTarget(NK_ITarget target, NK_IOutputStream stream) {
		ArgumentList args = new ArgumentList();
		args.add(target);
		byte[] result = storeTarget.query(args);
		// Short-circuits: nothing is written when the store reply is null, and the result is
		// otherwise whatever stream.write reports. No header is added here.
		return null != result && stream.write(result);
	}

	@Override
	public NK_ITarget restoreTarget(NK_IInputStream stream) {
		NK_ITarget result;
		byte[] header = new byte[6];
		// header: 'N','K' followed by a 4-byte big-endian payload size
		if (stream.read(header) && 'N' == header[0] && 'K' == header[1]) {
			// Example: header bytes 'N','K',0x00,0x00,0x01,0x02 give size ((0<<8)+0<<8)+1<<8)+2 =
			// 258. The & 0xff keeps sign extension of negative bytes out of the sum.
			int size = header[2] & 0xff;
			size = (size << 8) + (header[3] & 0xff);
			size = (size << 8) + (header[4] & 0xff);
			size = (size << 8) + (header[5] & 0xff);
			// If header[2] has its top bit set, the shifted value overflows into a negative int,
			// no buffer is allocated, and null is returned.
			byte[] buffer = size >= 0 ? new byte[size] : null;
			// The restore call is made only when the stream reports that it filled the whole
			// buffer.
			if (null != buffer && stream.read(buffer)) {
				ArgumentList args = new ArgumentList();
				args.add(buffer);
				result = restoreTarget.query(args);
			} else {
				result = null;
			}
		} else {
			result = null;
		}

		return result;
	}

	@Override
	public boolean storeUserProfile(NK_IOutputStream stream) {
		byte[] result = storeUserProfile.query();
		// As in storeTarget, a null reply means nothing is written and the method returns false.
		return null != result && stream.write(result);
	}

	@Override
	public boolean restoreUserProfile(NK_IInputStream stream) {
		boolean result;
		byte[] header = new byte[6];
		// header: 'N','K' followed by a 4-byte big-endian payload size
		if (stream.read(header) && 'N' == header[0] && 'K' == header[1]) {
			int size = header[2] & 0xff;
			size = (size << 8) + (header[3] & 0xff);
			size = (size << 8) + (header[4] & 0xff);
			size = (size << 8) + (header[5] & 0xff);
			// Uses the same size rule as restoreTarget: a negative decoded size skips allocation
			// and yields false.
			byte[] buffer = size >= 0 ? new byte[size] : null;
			if (null != buffer && stream.read(buffer)) {
				ArgumentList args = new ArgumentList();
				args.add(buffer);
				result = restoreUserProfile.query(args).booleanValue();
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public void init(ClientControl control, DataInputStream in) throws IOException {
		super.init(control, in);
		// Indices are storeTarget 0, restoreTarget 1, storeUserProfile 2 and restoreUserProfile 3.
		// Both store methods decode their replies with BufferFactory.
		int index = 0;
		storeTarget = new Function<byte[]>(this, index++, BufferFactory.factory);
		restoreTarget = new Function<Target>(this, index++, Target.factory);
		storeUserProfile = new Function<byte[]>(this, index++, BufferFactory.factory);
		restoreUserProfile = new Function<Boolean>(this, index++, BooleanFactory.factory);
	}
}
