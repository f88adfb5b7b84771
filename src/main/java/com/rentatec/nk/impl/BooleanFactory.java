/*
 * Reads one boolean from the reply stream; DataInputStream reads any nonzero byte as true.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class BooleanFactory implements ResultFactory<Boolean> {
	public static ResultFactory<Boolean> factory = new BooleanFactory();
	
	@Override
	public Boolean create(ClientControl c, DataInputStream in) throws IOException {
		return in.readBoolean();
	}
}
