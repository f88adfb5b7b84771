/*
 * Decodes a reply as one 32-bit big-endian int read by DataInputStream.readInt, through a shared
 * instance.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class IntegerFactory implements ResultFactory<Integer>
{
    public static ResultFactory<Integer> factory = new IntegerFactory();

    public Integer create(ClientControl c, DataInputStream in) throws IOException
    {
        return in.readInt();
    }
}
