package com.rentatec.nk.iface;

/**
 * Routing listeners are used to get routing progress information. They can be attached directly to an NK_IRouteCalculator.
 * 
 */
public interface NK_IRoutingListener extends NK_IListenerBase
{
	/**
	 * Notifies listeners that the calculation has finished.
	 */
	public void calculationFinished(NK_IRoutingResult result);

	/**
	 * Calculation started.
	 */
	public void calculationStarted();

	/**
	 * Notifies the listener that the progress of a route calculation has changed.
	 */
	public void progressUpdated(NK_IRoutingProgress progress);
}
