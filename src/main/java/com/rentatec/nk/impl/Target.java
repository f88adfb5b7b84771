package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ITarget;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * <p>
 * Java representation of an NK NK_ITarget object.
 * </p>
 * 
 * <p>
 * Methods of this object are marshalled/unmarshalled between client and server
 * using the Function class.
 * </p>
 */
public class Target extends ObjectBase implements NK_ITarget {

    /**
     * Functions bound to remote positions 0 to 2 in the order assigned in init.
     */
    private Function<Location> getLocation;
    private Function<Boolean> setName;
    private Function<String> getName;

    public static ResultFactory<Target> factory = new Factory();

    @Override
    public int getClassId() {
	return InterfaceId.IF_TARGET.ordinal();
    }

    @Override
    public int getObjectId() {
	return super.getObjectId();
    }

    public NK_ILocation getLocation() {
	return getLocation.query();
    }

    /**
     * Unboxes the reply, so a null result from the query throws rather than returning false.
     */
    public boolean setName(String name) {
	ArgumentList params = new ArgumentList();
	params.add(name);
	return setName.query(params).booleanValue();
    }

    public String getName() {
	return getName.query();
    }

    /**
     * Each id++ fixes one remote position; changing the order of these constructions rebinds the
     * calls.
     */
    @Override
    public void init(ClientControl c, DataInputStream in) throws IOException {
	super.init(c, in);

	int id = 0;

	// Position 0: getLocation[0]
	getLocation = new Function<Location>(this, id++,
		Location.factory);

	// Position 1: setName[1]
	setName = new Function<Boolean>(this, id++,
		BooleanFactory.factory);

	// Position 2: getName[2]
	getName = new Function<String>(this, id++,
		StringFactory.factory);
    }

    /**
     * Creates empty targets to be filled by init.
     */
    private static class Factory extends ObjectFactory<Target> {
	public Target create() {
	    return new Target();
	}
    }
}
