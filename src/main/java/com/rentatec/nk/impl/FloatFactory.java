package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class FloatFactory implements ResultFactory<Float> {

    public static ResultFactory<Float> factory = new FloatFactory();
    
    public Float create(ClientControl control, DataInputStream in) 
            throws IOException {
        return in.readFloat();
    }
}
