package com.rentatec.nk.iface;

/**
 * This interface provides information about a traffic event.
 * 
 */
public interface NK_ITrafficEvent extends NK_IObject
{
	/**
	 * Gets the description of the traffic message event.
	 */
	public String getDescription();
}
