package com.rentatec.nk.iface;

/**
 * Returned by NK_IStreetSegment.getSpeedLimit, which may return null.
 */
public interface NK_ISpeedLimit extends NK_IObject
{
	/**
	 * Gets the dependency of the speed limit.
	 */
	public NK_SpeedLimitDependency getDependency();
	
	/**
	 * Gets the speed limit type.
	 */
	public NK_SpeedLimitType getType();
	
	/**
	 * Gets the speed limit value.
	 */
	public NK_Speed getValue();
}
