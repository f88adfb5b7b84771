package com.rentatec.nk.iface;

/**
 * A location as reported by the kernel. Every getter reads from the same place, so a search result
 * item's selection and a target's location share this shape.
 */
public interface NK_ILocation extends NK_IObject
{
	/**
	 * Creates an NK_IBoundingBox containing the location.
	 */
	public NK_IBoundingBox createBoundingBox();

	/**
	 * Deprecated in favour of getPoiAttribute, which takes the NK_PoiAttribute enum in place of
	 * NK_AttributeName.
	 */
	@Deprecated public String getAttributeName(NK_AttributeName name);
	
	/**
	 * Gets the name of the city district for the location.
	 */
	public String getCityDistrictName();
	
	/**
	 * Gets the name of the city for the location.
	 */
	public String getCityName();
	
	/**
	 * Gets the content root of the location.
	 */
	public NK_IContentElement getContentRoot();
	
	/**
	 * Gets the coordinates of the location.
	 */
	public NK_Coordinates getCoordinates();

	/**
	 * Gets the country code of the location.
	 */
	public String getCountryCode();

	/**
	 * Gets the country name for the location.
	 */
	public String getCountryName();

	/**
	 * Gets the name of the crossing for the location.
	 */
	public String getCrossingName();

	/**
	 * Gets the name of the district for the location.
	 */
	public String getDistrictName();

	/**
	 * Gets the name of the federal state for the location.
	 */
	public String getFederalStateName();
	
	/**
	 * Gets the house number for the location.
	 */
	public String getHouseNumber();
	
	/**
	 * Gets the POI attribute identified by name for the location.
	 */
	public String getPoiAttribute(NK_PoiAttribute name);

	/**
	 * Gets the POI category list for the location.
	 */
	public NK_IObjectArray<NK_IPoiCategory> getPoiCategories();
	
	/**
	 * Gets the POI name for the location.
	 */
	public String getPoiName();

	/**
	 * Gets the post code for the location.
	 */
	public String getPostCode();

	/**
	 * Gets the region abbreviation for the location.
	 */
	public String getRegionAbbreviation();

	/**
	 * Gets the street name for the location.
	 */
	public String getStreetName();
}
