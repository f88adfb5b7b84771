package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDataSensor;
import com.rentatec.nk.iface.NK_WaitState;

public class DataSensor implements Runnable {

    /**
     * The worker thread runs only while a sensor is started: start() begins it when none runs, and
     * it ends once stop() has taken the sensor away.
     */
    private Thread thread;
    private DataBuffer buffer;
    private boolean stopped;
    private NK_IDataSensor sensor;

    
    public DataSensor() {
    }
    
    /**
     * Resumes the sensor first and publishes sensor and buffer only if that succeeds, then starts
     * a worker if none runs.
     */
    public synchronized boolean start (NK_IDataSensor sensor, DataBuffer buffer) {
        boolean success = sensor.suspend(false);
        if (success) {
            this.sensor = sensor;
            this.buffer = buffer;
            if (thread == null) {
                thread = new Thread(this, "DataSensor");
                thread.setDaemon(true);
                thread.start();
            }
        }
        return success;
    }
    
    /**
     * Suspends the sensor and raises stopped so the worker drops its local copy on its next pass.
     */
    public synchronized void stop() {
        if (sensor != null) {
            sensor.suspend(true);
            stopped = true;
        }
        sensor = null;
        buffer = null;
    }

    /**
     * Keeps a local sensor reference so waitForData runs outside the lock and start() or stop()
     * are not blocked meanwhile.
     */
    public void run() {
        byte[] data = new byte[32];
        NK_IDataSensor sensor = null;
        while (!thread.isInterrupted()) {
            NK_WaitState status = null;
            if (sensor != null) {
                status = sensor.waitForData(Integer.MAX_VALUE);
            }
            synchronized (this) {
                // Any wait result other than WAIT_SUCCESS, or a stop request, makes the worker
                // reload the current sensor instead of reading.
                if (stopped || (status != NK_WaitState.WAIT_SUCCESS)) {
                    stopped = false;
                    sensor = this.sensor;
                    if (sensor == null) {
                        // Stopped: the worker ends, and the next start() begins another.
                        thread = null;
                        return;
                    }
                } else {
                    // Reads up to the 32-byte scratch array and forwards only the count
                    // readData reports.
                    buffer.writeData(data, sensor.readData(data));
                }
            }
        }
    }
}
