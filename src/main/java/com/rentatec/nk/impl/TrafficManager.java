/*
 * Starts and stops a traffic data feed and reads its messages and collisions. A local DataSensor
 * created in init works alongside six Functions with ids 0 to 5. start chooses one of three ways
 * to supply data depending on the sensor passed in, and stop halts the local sensor before
 * querying the remote stop. start and stop are synchronized so one thread's stop-then-start
 * sequence cannot interleave with another's; the two getters are not synchronized.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_IDataSensor;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ITmcCollision;
import com.rentatec.nk.iface.NK_ITrafficManager;
import com.rentatec.nk.iface.NK_ITrafficMessage;

import java.io.DataInputStream;
import java.io.IOException;

public class TrafficManager extends ObjectBase implements NK_ITrafficManager {

    private DataSensor sensor;

    private Function<Boolean> start;
    private Function<Boolean> startDataBuffer;
    private Function<DataBuffer> startCreateDataBuffer;
    private Function<Boolean> stop;
    private Function<ObjectArray<NK_ITrafficMessage>> getTrafficMessages;
    private Function<ObjectArray<NK_ITmcCollision>> getCollisions;
    

    public static ResultFactory<TrafficManager> factory = new Factory();

    public int getClassId() {
        return InterfaceId.IF_TRAFFICMANAGER.ordinal();
    }

    public int getObjectId() {
	return super.getObjectId();
    }

    public synchronized boolean start(NK_IDataSensor dataSensor) {
        // terminate previous sources
	sensor.stop();
        if (dataSensor == null) {
	    return start.query();
    	} else if (dataSensor instanceof DataBuffer) {
	    ArgumentList params = new ArgumentList();
		params.add((NK_IDataBuffer)dataSensor);
            return startDataBuffer.query(params);
	} else {
            // create a data buffer on remote side
            DataBuffer buffer = startCreateDataBuffer.query();
	    return (buffer != null) && sensor.start(dataSensor, buffer);
	}
    }

    public synchronized boolean stop() {
	sensor.stop();
	return stop.query();
    }

    public NK_IObjectArray<NK_ITrafficMessage> getTrafficMessages() {
	return getTrafficMessages.query();
    }

    public NK_IObjectArray<NK_ITmcCollision> getCollisions() {
	return getCollisions.query();
    }

    public void init(ClientControl c, DataInputStream in) throws IOException {
	super.init(c, in);

        // sensor is null until this line runs, so start or stop before init throws
        // NullPointerException.
        sensor = new DataSensor();	

	int id = 0;

	// Position 0: start[0]
	start = new Function<Boolean>(this, id++,
		BooleanFactory.factory);

	// Position 1: startDataBuffer[1]
	startDataBuffer = new Function<Boolean>(this, id++,
		BooleanFactory.factory);

	// Position 2: startCreateDataBuffer[2]
	startCreateDataBuffer = new Function<DataBuffer>(this, id++,
		DataBuffer.factory);

	// Position 3: stop[3]
	stop = new Function<Boolean>(this, id++,
		BooleanFactory.factory);

	// Position 4: getTrafficMessages[4]
	getTrafficMessages = new Function<ObjectArray<NK_ITrafficMessage>>(this,
		id++, TrafficMessage.arrayFactory);

	// Position 5: getCollisions[5]
	getCollisions = new Function<ObjectArray<NK_ITmcCollision>>(this,
		id++, TmcCollision.arrayFactory);
    }

    private static class Factory extends ObjectFactory<TrafficManager> {
	public TrafficManager create() {
	    return new TrafficManager();
	}
    }
}
