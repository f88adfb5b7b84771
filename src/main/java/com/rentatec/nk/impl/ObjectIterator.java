/*
 * Proxy for a remote iterator whose element type comes from the factory given to the constructor.
 * init binds method 0 to next, decoded by that factory, and method 1 to rewind, decoded as a
 * Boolean. Neither Function is started with initiate(), so both accessors go through query(), and
 * the factory must be set before init.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IObjectIterator;

import java.io.DataInputStream;
import java.io.IOException;

public class ObjectIterator<T> extends ObjectBase implements NK_IObjectIterator<T> {

    private ResultFactory<? extends T> factory;
    private Function<T> next;
    private Function<Boolean> rewind;

    public ObjectIterator(ResultFactory<? extends T> factory) {
        this.factory = factory;
    }

    @Override
    public int getClassId() {
        return InterfaceId.IF_OBJECTITERATOR.ordinal();
    }

    @Override
    public int getObjectId() {
        return super.getObjectId();
    }

    @Override
    public T next() {
        return next.query();
    }

    @Override
    public boolean rewind() {
        return rewind.query().booleanValue();
    }

    @Override
    public void init(ClientControl c, DataInputStream in) throws IOException {
        super.init(c, in);

        int methodId = 0;

        next = new Function<>(this, methodId++, factory);
        rewind = new Function<>(this, methodId++, BooleanFactory.factory);
    }
}
