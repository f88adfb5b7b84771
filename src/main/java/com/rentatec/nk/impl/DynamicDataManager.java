/*
 * Starts and stops dynamic data feeds per NK_DynamicDataType. A DataBuffer given as the sensor is
 * handed straight to the startDataBuffer Function; any other sensor gets a DataBuffer from
 * startCreateDataBuffer and a local DataSensor thread that copies its data into that buffer. start
 * and stop are synchronized and both stop the type's local DataSensor first, so at most one pump
 * runs per type.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_DynamicDataType;
import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_IDataSensor;
import com.rentatec.nk.iface.NK_IDynamicDataManager;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One DataSensor per NK_DynamicDataType, indexed by ordinal.
 */
public class DynamicDataManager extends ObjectBase
        implements NK_IDynamicDataManager {

    // public static
    
    public static ResultFactory<DynamicDataManager> factory = 
        new Factory();
    
    // private

    private Function<Boolean> startDataBuffer;
    
    private Function<DataBuffer> startCreateDataBuffer;
    
    private Function<Boolean> stop;
    
    private DataSensor[] sensors;
    
    
    // methods -----------------------------------------------------------
    
    public int getClassId() {
        return InterfaceId.IF_DYNAMICDATAMANAGER.ordinal();
    }

    public int getObjectId() {
        return super.getObjectId();
    }

    /**
     * Stopping first means a null sensor turns off local pumping and returns false without
     * querying any Function; for example, start(T, null) after start(T, s) leaves s suspended.
     */
    public synchronized boolean start(
            NK_DynamicDataType type, NK_IDataSensor sensor) {
        boolean success;
        sensors[type.ordinal()].stop();
        if (sensor == null) {
            success = false;
        } else if (sensor instanceof DataBuffer) {
            ArgumentList args = new ArgumentList();
            args.add(type);
            args.add((NK_IDataBuffer) sensor);
            success = startDataBuffer.query(args);
        } else {
            ArgumentList args = new ArgumentList();
            args.add(type);
            DataBuffer buffer = startCreateDataBuffer.query(args);
            // A null buffer reply fails start without touching the DataSensor, which stays stopped
            // from the first step.
            if (buffer == null) {
                success = false;
            } else {
                success = sensors[type.ordinal()].start(sensor, buffer);
            }
        }
        return success;
    }

    /**
     * The local pump is stopped before the stop Function is queried, so no further data is written
     * into the buffer once that query is made.
     */
    public synchronized boolean stop(NK_DynamicDataType type) {
        sensors[type.ordinal()].stop();
        ArgumentList args = new ArgumentList();
        args.add(type);
        return stop.query(args);
    }

    public void init(ClientControl control, DataInputStream in) 
            throws IOException {
        super.init(control, in);
        // The array length follows NK_DynamicDataType.values(), so every ordinal passed to start
        // or stop has a slot.
        int count = NK_DynamicDataType.values().length;
        // One sensor pump per data type; its thread runs only between start() and stop().
        sensors = new DataSensor[count];
        for (int i = 0; i < count; i++) {
            sensors[i] = new DataSensor();
        }
        int index = 0;
        this.startDataBuffer = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
        this.startCreateDataBuffer = new Function<DataBuffer>(
                this, index++, DataBuffer.factory);
        this.stop = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
    }
    
    // private classes ---------------------------------------------------

    private static class Factory 
        extends ObjectFactory<DynamicDataManager> {

        public DynamicDataManager create() {
            return new DynamicDataManager();
        }
    }
}
