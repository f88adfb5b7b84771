package com.rentatec.nk.iface;

/**
 * The target interface provides several ways to identify and access information about a target.
 * A NK_ITarget target object can be obtained from kernels´s {@link NK_INaviKernel#createTarget(NK_ILocation)} method and the instances returned by {@link NK_ITargetList#getOrigin()} or {@link NK_ITargetList#getTarget(int)}.
 * For further information, see the Routing  chapter of the Programming Guide.
 */
public interface NK_ITarget extends NK_IObject
{
	/**
	 * Gets the current NK_ILocation for the target.
	 */
	public NK_ILocation getLocation();
	
	/**
	 * Gets the name of the target.
	 */
	public String getName();
	
	/**
	 * Sets the name of the target.
	 */
	public boolean setName(String name);	
}
