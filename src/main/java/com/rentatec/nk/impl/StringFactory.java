/*
 * Decodes a string as a readUTF value followed by a required zero byte; for example, bytes 00 02
 * 'h' 'i' 00 yield "hi".
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class StringFactory implements ResultFactory<String> {

    public static ResultFactory<String> factory = new StringFactory();

    public String create(ClientControl c, DataInputStream in)
	    throws IOException {
	String s = in.readUTF();
	if (in.readByte() != 0) {
	    throw new IOException("Unterminated string constant");
	}
	return s;
    }
}
