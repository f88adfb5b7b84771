/*
 * Declares how a typed result is built from a client connection and an input stream.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public interface ResultFactory<T> {
	public T create(ClientControl clientControl, DataInputStream in) throws IOException;
}
