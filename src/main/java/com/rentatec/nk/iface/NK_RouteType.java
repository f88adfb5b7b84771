package com.rentatec.nk.iface;

/**
 * The enum defines different characteristics for the calculation of routes, selected by the user.
 * Generally, the cost of a route is calculated from both segment length and driving cost. The route 
 * type forces different cost influences and shall adapt the behaviour of route calculation.
 */
public enum NK_RouteType
{
	/**
	 * The route shall be calculated taking the driving cost as primary role.
	 */
	ROUTE_FAST,

	/**
	 * The route shall be calculated with an optimum between driving cost and distance.
	 */
	ROUTE_OPTIMUM,

	/**
	 * The route shall be calculated taking the distance as primary role.
	 */
	ROUTE_SHORT,
	
	/**
	 * The route shall be calculated with an even higher focus on the driving cost.
	 */
	ROUTE_SCENIC
}
