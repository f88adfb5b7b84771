package com.rentatec.nk.iface;

/**
 * This interface provides information about a street segment. It can be obtained through any NK_IPosition object.
 */
public interface NK_IStreetSegment extends NK_IObject
{
	/**
	 * Gets the city of the street segment.
	 */
	public String getCityName();
	
	/**
	 * Returns the country code for the NK_IStreetSegment.
	 */
	public String getCountryCode();
	
	/**
	 * Gets the region abbreviation for the NK_IStreetSegment.
	 */
	public String getRegionAbbreviation();
	
	/**
	 * Gets the road number of the street segment.
	 */
	public String getRoadNumber();

	/**
	 * Gets the speed limit information for the street segment.
	 * 
	 * @param forecast - If false, the speed limit information is for the current street segment. If true, the speed limit information is for the forecast street segment.
	 * 
	 * @return A valid pointer or null (if no valid forecast exists or if an error occurred).  To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public NK_ISpeedLimit getSpeedLimit(boolean forecast);

	/**
	 * Gets the name of the street segment.
	 */
	public String getStreetName();
	
	/**
	 * Gets the urban/extra-urban property of the street segment.
	 */
	public boolean isUrban();
}
