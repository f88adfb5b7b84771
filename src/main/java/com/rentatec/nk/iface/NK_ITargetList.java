package com.rentatec.nk.iface;

/**
 * This class represents a list of targets and their specific settings.
 * It is used in route calculation and routing for configuration.
 * The targets can be accessed via their index.
 */
public interface NK_ITargetList extends NK_IObject
{
	/**
	 * Gets the number of targets including destination
	 * present in the target list.
	 */
	public int getCount();
	
	/**
	 * Retrieves the desired orign from the list.
	 */
	public NK_ITarget getOrigin();
	
	/**
	 * Retrieves a target by index from the list. The index is 0-based. There must be at least one target (the destination)
	 * to identify a target by indices 1..#NK_ITargetList#getCount().
	 */
	public NK_ITarget getTarget(int index);

	/**
	 * Inserts a target in the target list at the desired position.
	 * The index of the inserted target specifies the desired position.
	 * The maximum value for an index is {@link NK_ITargetList#getCount()}
	 * (@link #getCount()). If {@link NK_ITargetList#getCount()} is specified, the new target
	 * gets added at the end of the list. 
	 * @return {@code true} if successful
	 */
	public boolean insertTarget(int index, NK_ITarget target);

	/**
	 * Removes a target from the list.
	 * 
	 * @return {@code true} if successful, {@code false} otherwise. 
	 */
	public boolean removeTarget(int index);

	/**
	 * Removes the origin from the target list.
	 * 
	 * @return {@code true} - if the origin was removed
	 */
	public boolean resetOrigin();

	/**
	 * Sets the origin of the target list.
	 */
	public boolean setOrigin(NK_ITarget target);
	
	/**
	 * Shifts a target up or down one position in the list.
	 * @param index The index of the target to shift, has to be > 0.
	 * @param up If the parameter is {@code true} the given target (at {@code index}) will be
	 *           shifted up one position in the list. Otherwise ({@code up == false}) it will be
	 *           shifted down one position in the list.
	 */
	public boolean shiftTarget(int index, boolean up);
}
