/*
 * Proxy for a data buffer whose writes go to remote function 0 and return its boolean reply. There
 * are two write forms: one sends the array alone, the other sends the array together with a size.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_WaitState;

import java.io.DataInputStream;
import java.io.IOException;

public class DataBuffer extends ObjectBase implements NK_IDataBuffer {
	public static ResultFactory<DataBuffer> factory = new Factory();
	/**
	 * Shared by both writeData overloads, so they reach the same remote function.
	 */
	private Function<Boolean> writeData;
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_DATABUFFER.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public NK_WaitState waitForData(int timeout) {
		
		// TODO: implement method
		return null;
	}

	@Override
	public int readData(byte[] buffer) {
		
		// TODO: implement method
		return 0;
	}

	@Override
	public boolean suspend(boolean suspend) {
		
		// TODO: implement method
		return false;
	}

	@Override
	public boolean writeData(byte[] buffer) {
		ArgumentList args = new ArgumentList();
		args.add(buffer);
		return writeData.query(args);
	}

	public boolean writeData(byte[] buffer, int size) {
		ArgumentList args = new ArgumentList();
		args.add(buffer, size);
		return writeData.query(args);
	}

	@Override
	public void init(ClientControl c, DataInputStream in)
			throws IOException {
		super.init(c, in);
		int id = 0;
		// writeData is the only function bound, as number 0.
		writeData = new Function<Boolean>(this, id++, BooleanFactory.factory);
	}
	
	private static class Factory extends ObjectFactory<DataBuffer> {
		@Override
		public DataBuffer create() {
			return new DataBuffer();
		}
	}
}
