/*
 * Builds an NK_Date from three ints read in order from the stream and passed in that same order to
 * its constructor; the shared factory instance holds no state.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Date;

import java.io.DataInputStream;
import java.io.IOException;

public class Date implements ResultFactory<NK_Date> {

    public static ResultFactory<NK_Date> factory = new Date();
    
    public NK_Date create(ClientControl control, DataInputStream in)
            throws IOException {
        return new NK_Date(in.readInt(), in.readInt(), in.readInt());
    }
}
