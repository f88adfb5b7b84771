/*
 * Builds a proxy from a stream: skips one leading byte, lets init read the id and any further
 * fields, and returns null when the id is 0.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ObjectFactory<T extends ObjectBase> implements ResultFactory<T> {

    @Override
    public T create(ClientControl c, DataInputStream in) throws IOException {
        in.readByte();

        T object;

        object = create();
        object.init(c, in);
        return (object.getObjectId() == 0) ? null : object;
    }

    public abstract T create();
}
