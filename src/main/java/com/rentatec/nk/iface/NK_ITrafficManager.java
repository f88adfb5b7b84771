package com.rentatec.nk.iface;

/**
 * Provides an interface to the traffic manager.
 */
public interface NK_ITrafficManager extends NK_IObject
{
	/**
	 * Returns a list of TMC collisions of traffic messages with a route.
	 */
	public NK_IObjectArray<NK_ITmcCollision> getCollisions();
	
	/**
	 * Returns a list of traffic messages.
	 */
	public NK_IObjectArray<NK_ITrafficMessage> getTrafficMessages();

	/**
	 * Starts the traffic manager with a given data sensor object.
	 */
	public boolean start(NK_IDataSensor dataSensor);
	
	/**
	 * Stops the traffic manager.
	 */
	public boolean stop();
}
