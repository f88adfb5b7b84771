/*
 * Exposes a speed limit whose value, type and dependency are each fetched by querying a Function
 * bound to this object. init creates the three Functions with ids 0 to 2 and pairs each with a
 * decoder: Speed.factory for the value, and an EnumFactory built from the enum's values() array
 * for type and dependency. Calling an accessor before init hits a null field.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ISpeedLimit;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_SpeedLimitDependency;
import com.rentatec.nk.iface.NK_SpeedLimitType;

import java.io.DataInputStream;
import java.io.IOException;

public class SpeedLimit extends ObjectBase implements NK_ISpeedLimit {

    private Function<NK_Speed> getValue;
    private Function<NK_SpeedLimitType> getType;
    private Function<NK_SpeedLimitDependency> getDependency;

    public static ResultFactory<SpeedLimit> factory = new Factory();

    public int getClassId() {
        return InterfaceId.IF_SPEEDLIMIT.ordinal();
    }

    public int getObjectId() {
	return super.getObjectId();
    }

    public NK_Speed getValue() {
	return getValue.query();
    }

    public NK_SpeedLimitType getType() {
	return getType.query();
    }

    public NK_SpeedLimitDependency getDependency() {
	return getDependency.query();
    }

    public void init(ClientControl c, DataInputStream in) throws IOException {
	super.init(c, in);

	// Ids follow statement order, so moving or inserting a Function here shifts the id of every
	// later one.
	int id = 0;

	// Position 0: getValue[0]
	getValue = new Function<NK_Speed>(this, id++,
		Speed.factory);

	// Position 1: getType[1]
	getType = new Function<NK_SpeedLimitType>(this, id++,
		new EnumFactory<NK_SpeedLimitType>(NK_SpeedLimitType.values()));

	// Position 2: getDependency[2]
	getDependency = new Function<NK_SpeedLimitDependency>(this, id++,
		new EnumFactory<NK_SpeedLimitDependency>(NK_SpeedLimitDependency.values()));
    }

    /**
     * Returns a new instance whose Function fields stay null until init is called on it.
     */
    private static class Factory extends ObjectFactory<SpeedLimit> {
	public SpeedLimit create() {
	    return new SpeedLimit();
	}
    }
}
