package com.rentatec.nk.iface;

/**
 * This class represents a radius for NK_IPoiSearch,  NK_IPoiCategorySearch and NK_IHouseNumberSearch.
 */
public class NK_Radius
{
	/**
	 * The center and the radius are stored exactly as given. No validation is done, so a null
	 * argument is kept as null.
	 */
	private NK_Coordinates center;
	private NK_Distance radius;

	/**
	 * Creates a new instance of a radius with the given {@link NK_Coordinates} and a given {@link NK_Distance}.
	 */
	public NK_Radius(NK_Coordinates center, NK_Distance radius)
	{
		// Stores the references without copying them, so the getters return the same objects that
		// were passed in.
		this.center = center;
		this.radius = radius;
	}
	
	/**
	 * Returns the centers {@link NK_Coordinates} of the radius.
	 */
	public NK_Coordinates getCenter()
	{
		return center;
	}

	/**
	 * Returns the radius in form of an {@link NK_Distance}.
	 */
	public NK_Distance getRadius()
	{
		return radius;
	}
}
