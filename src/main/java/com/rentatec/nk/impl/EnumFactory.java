/*
 * Decodes an enum by reading an int ordinal and indexing the supplied values array; for example, 2
 * yields the third constant.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class EnumFactory<T extends Enum<T>> implements ResultFactory<T> {
    
    private T[] values;

    public EnumFactory(T[] values) {
        this.values = values;
    }
    
    public T create(ClientControl control, DataInputStream in) 
            throws IOException {
        return values[in.readInt()];
    }
}
