package com.rentatec.nk.iface;

/**
 * Provides a means to pass the result of the routing process result to the listeners.
 */
public interface NK_IRoutingResult extends NK_IObject
{
	/**
	 * Gets the resulting code after the routing process has finished.
	 */
	public NK_RoutingResultCode getResultCode();
	
	/**
	 * Gets the created route after the routing process has finished.
	 * 
	 * @return	If successful, the return value is an NK_IRoute. If an error occurs, the return value is a null reference (zero interface). To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IRoute getRoute();
}
