/*
 * Represents a traffic event that carries only a text description, queried through one Function at
 * id 0 and decoded by StringFactory. factory creates single events. arrayFactory creates an
 * ObjectArray whose elements are decoded with TrafficEvent.factory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ITrafficEvent;

import java.io.DataInputStream;
import java.io.IOException;

public class TrafficEvent extends ObjectBase implements NK_ITrafficEvent {

    private Function<String> getDescription;

    public static ResultFactory<TrafficEvent> factory = new Factory();
    public static ResultFactory<ObjectArray<NK_ITrafficEvent>> arrayFactory = new ArrayFactory();

    public int getClassId() {
        return InterfaceId.IF_TRAFFICEVENT.ordinal();
    }

    public int getObjectId() {
	return super.getObjectId();
    }

    public String getDescription() {
	return getDescription.query();
    }

    public void init(ClientControl c, DataInputStream in) throws IOException {
	super.init(c, in);

	int id = 0;

	// Position 0: getDescription[0]
	getDescription = new Function<String>(this, id++,
		StringFactory.factory);
    }

    private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_ITrafficEvent>> {
	public ObjectArray<NK_ITrafficEvent> create() {
	    return new ObjectArray<NK_ITrafficEvent>(TrafficEvent.factory);
	}
    }

    /**
     * Returns a new instance whose getDescription Function stays null until init runs.
     */
    private static class Factory extends ObjectFactory<TrafficEvent> {
	public TrafficEvent create() {
	    return new TrafficEvent();
	}
    }
}
