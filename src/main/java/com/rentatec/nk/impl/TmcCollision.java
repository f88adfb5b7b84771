/*
 * Represents a traffic collision as a traffic message plus a distance, each fetched by a Function
 * with ids 0 and 1. Besides the single-object factory, it offers arrayFactory, which builds an
 * ObjectArray whose elements are decoded by TmcCollision.factory. TrafficManager.getCollisions
 * uses it to decode its answer.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_ITmcCollision;
import com.rentatec.nk.iface.NK_ITrafficMessage;

import java.io.DataInputStream;
import java.io.IOException;

public class TmcCollision extends ObjectBase implements NK_ITmcCollision {

    private Function<TrafficMessage> getTrafficMessage;
    private Function<NK_Distance> getDistance;

    public static ResultFactory<TmcCollision> factory = new Factory();
    public static ResultFactory<ObjectArray<NK_ITmcCollision>> arrayFactory = new ArrayFactory();

    public int getClassId() {
        return InterfaceId.IF_TMCCOLLISION.ordinal();
    }

    public int getObjectId() {
	return super.getObjectId();
    }

    /**
     * The Function is typed as TrafficMessage and decoded by TrafficMessage.factory, and the
     * result is returned as the interface type.
     */
    public NK_ITrafficMessage getTrafficMessage() {
	return getTrafficMessage.query();
    }

    public NK_Distance getDistance() {
	return getDistance.query();
    }

    public void init(ClientControl c, DataInputStream in) throws IOException {
	super.init(c, in);

	int id = 0;

	// Position 0: getTrafficMessage[0]
	getTrafficMessage = new Function<TrafficMessage>(this, id++,
		TrafficMessage.factory);

	// Position 1: getDistance[1]
	getDistance = new Function<NK_Distance>(this, id++,
		Distance.factory);
    }

    private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_ITmcCollision>> {
	public ObjectArray<NK_ITmcCollision> create() {
	    return new ObjectArray<NK_ITmcCollision>(TmcCollision.factory);
	}
    }

    /**
     * Returns a new instance whose Functions stay null until init runs.
     */
    private static class Factory extends ObjectFactory<TmcCollision> {
	public TmcCollision create() {
	    return new TmcCollision();
	}
    }
}
