/*
 * Holds the object id and control shared by every proxy; init reads the id as the first int of its
 * part of the stream.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ObjectBase {

    private int objectId;
    private ClientControl control;

    public void init(ClientControl c, DataInputStream in) throws IOException {
        control = c;
        objectId = in.readInt();
    }

    public abstract int getClassId();

    public int getObjectId() {
        return objectId;
    }

    public int getUniqueId() {
        return getUniqueId(-1);
    }

    public int getUniqueId(int methodId) {
        assert -1 <= methodId && methodId < 255;
        // The object id goes in the upper bits and methodId + 1 in the low byte, which the assert
        // keeps within 0..255. Example: object 3, method 2 gives 3*256 + 3 = 771, and
        // getUniqueId() with -1 gives 768.
        return (objectId << 8) + methodId + 1;
    }

    public ClientControl getControl() {
        return control;
    }

    protected void setControl(ClientControl c) {
        control = c;
    }

    @Override
    protected void finalize() {
        // Id 0 marks an object with nothing to release, and zeroing the id afterwards keeps a
        // repeated call from releasing twice.
        if (objectId != 0) {
            control.getGlobal().release(this);
        }
        objectId = 0;
    }
}
