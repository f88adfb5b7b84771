package com.rentatec.nk.iface;

/**
 * A calculated route, made up of one partial route per leg between vias. The overloads without an
 * index cover the whole route. Indexed overloads take a zero-based leg, so a route with two vias
 * has legs 0 to 2. Styles are limited to 0 to 15.
 */
public interface NK_IRoute extends NK_IObject
{
	/**
	 * Compares two routes.
	 * 
	 * @return A comparison result value  specifying the condition of the comparison.
	 */
	public NK_ComparisonResult compareTo(NK_IRoute route);
	
	/**
	 * Checks whether the route contains a specific road element.
	 * 
	 * @param type	The road element type. 
	 * @return		{@code true}	: route element was found <BR>
	 * 				{@code false}	: route element not found 
	 */
	public boolean containsElement(NK_RoadType type);
	
	/**
	 * Creates an NK_IBoundingBox for the route.
	 */
	public NK_IBoundingBox createBoundingBox();
	
	/**
	 * Get the duration for all parts of the route, including the duration of the partial routes (vias).
	 */
	public NK_Time getDuration();
	
	/**
	 * Get the duration of a partial route by index. The index is zero based.
	 *
	 * @param routeIndex	of the partial route.
	 */
	public NK_Time getDuration(int routeIndex);
	
	/**
	 * Get the length (in meters) of the route, including the length of all other routes (vias).
	 */
	public NK_Distance getLength();
	
	/**
	 * Get the length (in meters) of a partial route by index. The index is zero based.
	 * 
	 * @param routeIndex	of the partial route.
	 */
	public NK_Distance getLength(int routeIndex);
	
	/**
	 * Gets the route style of the route.
	 * 
	 * The style of the route has no influence on the routing process, but allow to distinguish between multiple created routes. There are 16 styles, indices [0 .. 15].
	 */
	public int getStyle();
	
	/**
	 * Gets the current visibility state of the route.
	 * 
	 * @return		{@code true}	: the route is visible <BR>
	 * 				{@code false}	: the route is not visible
	 */
	public boolean getVisibility();
	
	/**
	 * Sets the route style.
	 * 
	 * @param style			number between 0 and 15 defining the style.
	 * @return		{@code true}	: the style was successfully changed <BR>
	 * 				{@code false}	: the style was not changed
	 */
	public boolean setStyle(int style);

	/**
	 * Sets the visibility state of the route. If the route is not visible, use the method {@link NK_IGuidanceListener#routeVisibilityChanged()} from the guidance listener to get the information whether the route will be drawn again later.
	 * 
	 * @param newState			{@code true}	: route visible <BR>
	 * 							{@code false}	: route invisible
	 * @return					{@code true} - if the visibility was changed
	 */
	public boolean setVisibility(boolean newState);
	
}
