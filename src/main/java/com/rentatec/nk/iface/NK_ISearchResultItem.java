package com.rentatec.nk.iface;

/**
 * Represents a result of a search, see {@link NK_ISearchResult#getItems()}.
 */
public interface NK_ISearchResultItem extends NK_IObject
{
	/**
	 * Gets the distance to the target for the search result item.
	 */
	public NK_Distance getDistance();
	
	/**
	 * Creates an NK_IImage representing the location.
	 */
	public NK_IImage getIcon();
	
	/**
	 * Gets a list of locations represented by the search result.
	 */
	public NK_IObjectArray<NK_ILocation> getLocations();
	
	/**
	 * Gets the set of matched characters for the search result item.
	 */
	public String getMatchedCharacters();
	
	/**
	 * Gets the name of the search result.
	 */
	public String getName();
	
	/**
	 * Gets the NK_IPoiCategory of the search result item.
	 */
	public NK_IPoiCategory getPoiCategory();
	
	/**
	 * Gets the NK_RoadSide of the search result item.
	 */
	public NK_RoadSide getRoadSide();
	
	/**
	 * Gets the currently selected location of the search result item.
	 */
	public NK_ILocation getSelection();
	
	/**
	 * Resets the selection of the active location of the search result item.
	 */
	public boolean resetSelection();
	
	/**
	 * Sets the selection of the active location of the search result item.
	 */
	public boolean setSelection(int index);
}
