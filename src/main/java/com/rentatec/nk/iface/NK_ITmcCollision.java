package com.rentatec.nk.iface;

/**
 * This class provides methods for accessing collisions with a guidance route.
 */
public interface NK_ITmcCollision extends NK_IObject
{
	/**
	 * Gets the the distance to impact (in meters) for the collision.
	 */
	public NK_Distance getDistance();
	
	/**
	 * Returns the traffic message information of the collision.
	 */
	public NK_ITrafficMessage getTrafficMessage();
}
