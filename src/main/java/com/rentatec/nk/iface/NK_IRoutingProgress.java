package com.rentatec.nk.iface;

/**
 * This interface returns information about the current progress of {@link NK_IRouteCalculator#calculate(NK_ITargetList)} or {@link NK_IRouteCalculator#recalculate(NK_ITargetList)}.
 */
public interface NK_IRoutingProgress extends NK_IObject
{
	/**
	 * Gets the progress of the current routing.
	 * 
	 * @return 	An integer between 0 and 100, which describes the routing progress. For example 48 means that 48% of the calculation is completed. If an error occurs, the return value is -1. To get an extended error description, call 	{@link NK_IError#getDescription()} on the last error returned by 	{@link NK_INaviKernel#getLastError()}.
	 */
	public int getProgress();
	
	/**
	 * Gets the current calculated target (also via) index.
	 * 
	 * @return 	If an error occurs, or no calculation relevant to the index was started, the return value is -1. To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.	
	 */
	public int getTargetIndex();
}
