package com.rentatec.nk.iface;

/**
 * Sensor that can also be fed with data.
 */
public interface NK_IDataBuffer extends NK_IDataSensor, NK_IObject {
	/**
	 * Write method for sending feeding data into sensor and halting the caller if the sensor has not yet finished processing the data.
	 *
	 * @param data[in,out]		- the data buffer to be passed to sensor
	 * @return returns true if the operation succseeded. A possible reason for the operation to fail would be a non-initialized sensor or sensor marked as inactive (throw NK_SensorException)  
	 */
	public boolean writeData(byte[] data);
}
