package com.rentatec.nk.iface;

/**
 * Runs guidance along one route at a time. start must succeed before recalculate or requestAdvice
 * can do anything. createTargetList includes the origin, so its result can be passed directly to
 * NK_IRouteCalculator.recalculate. The distance overload of createBlocking lets a recalculation
 * skip the stretch already driven.
 */
public interface NK_IRouteGuidance extends NK_IObject
{
	/**
	 * Attaches a route guidance listener.
	 * 
	 * Attaches an NK_IGuidanceListener to the route guidance object.
	 */
	public boolean attachListener(NK_IGuidanceListener listener);	
	
	/**
	 * Creates a blocking list containing a distance already driven, which should not be
	 * navigated when route recalculation. 
	 * 
	 * Should be used in case a route recalculation is done while route guidance, as the user
	 * might not want to navigate back to what he already passed in this case.
	 * 
	 * @return an NK_IBlocking object, created from the given distance. As all blocking object
	 * 			the object can be applied to a route calculation object.
	 */	
	public NK_IBlocking createBlocking(NK_Distance distance);

	/**
	 * Creates a blocking for a location. The blocking can be then used to influence the route
	 * calculation of a traffic jam (Blocking).
	 * 
	 * @return {@code null} if the creation of the object was not possible otherwise the pointer to the object.
	 */
	public NK_IBlocking createBlocking(NK_ILocation location);
	
	/**
	 * Creates an NK_IBoundingBox for the route guidance.
	 */
	public NK_IBoundingBox createBoundingBox();

	
	/**
	 * Creates a target list containing the origin and the targets of the current route.
	 * The list can be used to recalculate the route.
	 */
	public NK_ITargetList createTargetList();
	
	/**
	 * Detaches a route guidance listener.
	 * 
	 * Detaches an {@link NK_IGuidanceListener} from a route guidance object.
	 * 
	 * @param	listener		The route guidance listener to detach.
	 * @return {@code false} if an internal error occurs, otherwise {@code true}
	 */
	public boolean detachListener(NK_IGuidanceListener listener);
	
	/**
	 * Recalculate the route (if started).
	 * 
	 * @return	{@code true}  - route recalculation was started <BR>
	 * {@code false} - route recalculation was not started
	 */
	public boolean recalculate();
	
	/**
	 * Cancel a blocking.
	 * 
	 * @return true	: blocking was cancelled <BR>
	 * 		   false: blocking was not cancelled
	 */
	public boolean releaseBlocking();
	
	/**
	 * Requests an advice.
	 * 
	 * @return {@code false} : if there was no request of advice
	 */
	public boolean requestAdvice();
	
	/**
	 * Starts the route guidance for a given route.
	 * 
	 * @return {@code true} : the background anim task could be started
	 */
	public boolean start(NK_IRoute route);
	
	/**
	 * Stops the route guidance.
	 * 
	 * @return {@code false} : no valid background anim task was running
	 */
	public boolean stop();
}
