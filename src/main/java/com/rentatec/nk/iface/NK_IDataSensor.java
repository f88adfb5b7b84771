package com.rentatec.nk.iface;

/**
 * Source of sensor data.
 */

public interface NK_IDataSensor {
	/**
	 * Read method for gathering data from sensor into a prepared buffer.
	 *
	 * @param[in,out] data --- the data buffer to be filled with read values
	 * @return returns the number of bytes read
	 */
	public int readData(byte data[]);
	
	/**
	 * Sensor state switcher, used for stopping an active sensor or reactivateing one previously suspended.
	 * This state directly influences the waitForData() function and possible underlying mechanisms, e.g. listeners, blocking process etc.
	 * 
	 * @param state --- value indicating the sensor's state to be changed
	 * @return true if the operation succeeded
	 */
	public boolean suspend(boolean state);
	
	/**
	 * Blocking call used for data-dependent application flow management. 
	 * The sensor will unblock the seting thread when the amount of data in its input buffer reaches or excedes the specified threshold.
	 * Callers should prefer using listeners and multiple threads to block upon the use of this method, as the sensor may continue to receive 
	 * data from outside sources i.e. GPS satellites/relay.
	 * 
	 * The method returns an value indicating the actual cause of unblocking.
	 * 
	 * @param threshold - the amount of data size in bytes to compare against
	 * @return a value indicating the state of processing performed in the sensor
	 */
	public NK_WaitState waitForData(int threshold);
}
