package com.rentatec.nk.iface;

/**
 * The route calculator is used to create a route along a list of targets.
 * 
 * The route calculator is created by the kernel´s {@link NK_INaviKernel#createRouteCalculator()} method. The
 * route calculator executes and returns a background task to calculate a route. When the route is finished, the respective {@link NK_IRoutingListener} is notified.
 * For further information, refer to the Route Calculation  chapter of the  Programming Guide.
 */
public interface NK_IRouteCalculator extends NK_IObject
{
	/**
	 * Adds a blocking during route calculation.
	 * 
	 * @return 	If successful, the return value is {@code true}. If an error occurs, the return value is {@code false}. To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public boolean addBlocking(NK_IBlocking blocking);
	
	/**
	 * Attach a routing listener.
	 * 
	 * Attaches an NK_IRoutingListener to the route calculator.
	 */
	public boolean attachListener(NK_IRoutingListener listener);
	
	/**
	 * Calculates a route for the current set of targets using the current parameter settings.
	 * 
	 * @return	If successful, the return value is a NK_IBackgroundTask. If an error occurs, the return value is a null reference (zero interface). To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IBackgroundTask calculate(NK_ITargetList targets);
	
	/**
	 * Calculates an alternative route.
	 * 
	 * @return	If successful, the return value is a NK_IBackgroundTask. If an error occurs, the return value is a null reference (zero interface). To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IBackgroundTask calculateAlternative(NK_IRoute route);

	/**
	 * Detaches a route calculator listener.
	 * 
	 * Detaches an {@link NK_IRoutingListener} from a route calculator.
	 * 
	 * @param	listener		The route calculator listener to detach.
	 * @return 	{@code true} - 	if successful, 
	 * 			{@code false} - if an error occurs.
	 */
	public boolean detachListener(NK_IRoutingListener listener);
	
	/**
	 * Gets an object iterator for all blocking E.G. causing a traffic jam applied to the
	 * route calculator.
	 */
	public NK_IObjectIterator<NK_IBlocking> getBlockings();
	
	/**
	 * Gets a road type preference for the route type parameter for the street categories.
	 * 
	 * @param roadtype
	 * @return The method returns zero if an error occurs.
	 */
	public NK_Preference getPreference(NK_RoadType roadtype);

	/**
	 * Gets the route type parameter.
	 *
	 * The default route type {@link NK_RouteType#ROUTE_FAST}. This setting
	 * can be modified by
	 * {@link NK_IRouteCalculator#setRouteType(NK_RouteType)}.
	 */
	public NK_RouteType getRouteType();
	
	/**
	 * Gets the vehicle type parameter.
	 *
	 * This setting can be modified by the
	 * {@link NK_IRouteCalculator#setVehicleType(NK_VehicleType)} function.
	 */
	public NK_VehicleType getVehicleType();

	/**
	 * Recalculates an existing route.
	 * 
	 * @return	If successful, the return value is a NK_IBackgroundTask. If an error occurs, the return value is a null reference (zero interface). To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IBackgroundTask recalculate(NK_IRoute route, NK_ITargetList targets);

	/**
	 * Recalculates an existing route.
	 * 
	 * @return	If successful, the return value is a NK_IBackgroundTask. If an error occurs, the return value is a null reference (zero interface). To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IBackgroundTask recalculate(NK_ITargetList targets);
	
	/**
	 * Removes a previously added blocking. 
	 * 
	 * The blocking must be added in order to be removed.
	 * See {@link NK_IRouteCalculator#addBlocking(NK_IBlocking)}.
	 * 
	 * @param blocking 	The blocking.
	 * @return 	If successful, the return value is {@code true}. If an error occurs, the return value is {@code false}. To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public boolean removeBlocking(NK_IBlocking blocking);
	
	/**
	 * Sets a preference for the route type parameter for the street categories.
	 * 
	 * @param roadtype
	 * @param preference
	 * @return 	If successful, the return value is {@code true}. If an error occurs, the return value is {@code false}. To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public boolean setPreference(NK_RoadType roadtype, NK_Preference preference);

	/**
	 * Sets the route type parameter.
	 * 
	 * The default route type is NK_RouteType#ROUTE_FAST. @param type	The route type to be set.
	 */
	public boolean setRouteType(NK_RouteType type);
	
	/**
	 * Sets the vehicle type parameter.
	 * 
	 * The default vehicle type NK_VehicleType#ALL. The vehicle type determines the  available road classes and settings for a given road role. 
	 */
	public boolean setVehicleType(NK_VehicleType type);
}
