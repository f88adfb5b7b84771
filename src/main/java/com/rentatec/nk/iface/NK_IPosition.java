package com.rentatec.nk.iface;

/**
 * This interface provides position information for position events. The position information is only valid for the duration of a single position event and has to be requested by using {@link NK_IPosition}. Although getting and setting the position of the simulation GPS receiver is faster and easier, position information should only be retrieved through an interface. The NK_IPosition interface can be used with any GPS receiver that implements the NK_IGpsReceiver.
 */
public interface NK_IPosition extends NK_IObject
{
	/**
	 * Gets the altitude of the position.
	 */
	public NK_Distance getAltitude();
	
	/**
	 * Gets the coordinates of the position.
	 */
	public NK_Coordinates getCoordinates();
	
	/**
	 * Gets the current course of the position.
	 */
	public float getCourse();
	
	/**
	 * Gets the recommended date of the position.
	 */
	public NK_Date getDate();
	
	/**
	 * Gets the horizontal dilution of precision of the position.
	 */
	public float getHdop();
	
	/**
	 * Gets the recommended map style for the position.
	 */
	public NK_MapStyle getRecommendedMapStyle();
	
	/**
	 * Gets the number of satellites received for the position.
	 */
	public int getSatelliteCount();
	
	/**
	 * Gets the current speed of the position.
	 */
	public NK_Speed getSpeed();
	
	/**
	 * Gets the current street segment of the position.
	 */
	public NK_IStreetSegment getStreetSegment();
	
	/**
	 * Gets the recommended time of the position.
	 */
	public NK_Time getTime();
}
