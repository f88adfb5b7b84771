/*
 * Proxy for a remote indexed collection whose element type is fixed by the factory handed to the
 * constructor. init binds method 0 to element lookup, decoded by that factory, and method 1 to the
 * count. The factory must be set before init runs, because init passes it to the Function.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IObjectArray;

import java.io.DataInputStream;
import java.io.IOException;

public class ObjectArray<T> extends ObjectBase implements NK_IObjectArray<T> {

    private ResultFactory<? extends T> factory;
    private Function<T> getArrayObject;
    private Function<Integer> getCount;

    public ObjectArray(ResultFactory<? extends T> factory) {
        this.factory = factory;
    }

    @Override
    public int getClassId() {
        return InterfaceId.IF_OBJECTARRAY.ordinal();
    }

    @Override
    public int getObjectId() {
        return super.getObjectId();
    }

    @Override
    public T getArrayObject(int index) {
        ArgumentList args = new ArgumentList();
        args.add(index);
        return getArrayObject.query(args);
    }

    @Override
    public int getCount() {
        // getCount is the only Function here that init starts with initiate(), and its Integer
        // reply is read with get() and unboxed.
        return getCount.get().intValue();
    }

    @Override
    public void init(ClientControl c, DataInputStream in) throws IOException {
        super.init(c, in);

        int methodId = 0;

        getArrayObject = new Function<>(this, methodId++, factory);
        getCount = new Function<>(this, methodId++, IntegerFactory.factory);
        getCount.initiate();
    }
}
