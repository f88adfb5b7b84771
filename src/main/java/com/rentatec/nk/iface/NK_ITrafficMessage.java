package com.rentatec.nk.iface;

/**
 * This interface returns information about a traffic message.
 * 
 */
public interface NK_ITrafficMessage extends NK_IBlocking
{
	/**
	 * Checks whether the traffic message is valid for bi-directional traffic.
	 */
	public boolean bidirectional();

	/**
	 * Checks whether a diversion is recommended.
	 */
	public boolean diversionRecommended();
	
	/**
	 * Get the name of the area in which a traffic message is valid.
	 */
	public String getArea();

	/**
	 * Returns the country code for the NK_ITrafficMessage.
	 */
	public String getCountryCode();
	
	/**
	 * Gets the delay (in minutes) for the traffic message.
	 */
	public NK_Time getDelay();
	
	/**
	 * Gets the start of the traffic message if the location type is a linear location, otherwise it returns an empty string.
	 */
	public String getFromLine();
	
	/**
	 * Gets the start of the traffic message if the location type is a point location, otherwise it returns an empty string.
	 */
	public String getFromPoint();
	
	/**
	 * Gets the TMC identifier of the traffic message.
	 */
	public int getIdentifier();
	
	/**
	 * Gets the length of the traffic message.
	 */
	public NK_Distance getLength();
	
	/**
	 * Gets the location type of the traffic message.
	 */
	public NK_LocationType getLocationType();
	
	/**
	 * Gets the region abbreviation for the NK_ITrafficMessage.
	 */
	public String getRegionAbbreviation();
	
	/**
	 * Gets an NK_IImage containing the road sign for the TMC message.
	 */
	public NK_IImage getRoadLabel();
	
	/**
	 * Gets the road number of the traffic message.
	 * 
	 * @return Valid road number or empty string in case of an invalid NK_ITrafficMessage pointer or if an error occurred.  To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public String getRoadNumber();

	/**
	 * Gets the street name of the traffic message.
	 */
	public String getStreetName();
	
	/**
	 * Gets the end of the traffic message if the location type is a linear location, otherwise it returns an empty string.
	 */
	public String getToLine();

	/**
	 * Gets the end of the traffic message if the location type is a point location, otherwise it returns an empty string.
	 */
	public String getToPoint();

	/**
	 * Gets the traffic events of the traffic message.
	 */
	public NK_IObjectArray<NK_ITrafficEvent> getTrafficEvents();
	
	/**
	 * Returns an array of NK_IImage objects, that symbolize the roadsigns which are triggered by a given NK_ITrafficMessage. For example: vehicle type restrictions, speed limits, directions.
	 */
	public NK_IObjectArray<NK_IImage> getTrafficSigns();
}
