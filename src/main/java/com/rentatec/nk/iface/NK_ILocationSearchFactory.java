package com.rentatec.nk.iface;

/**
 * Builds the nodes of a search tree. Most nodes take an NK_ISearchResultItem, the chosen result of
 * the parent search, so a tree is built top down: region, then city, then street, then house
 * number. A child can only be created once its parent has produced a result item to pass in.
 * Overloads taking NK_Radius or NK_Corridor need no parent item and can start a tree on their own.
 */
public interface NK_ILocationSearchFactory extends NK_IObject
{
	/**
	 * Creates an advice search search node.
	 * 
	 * @return the newly created search node
	 */
	public NK_ISearchNode createAdviceSearch();
	
	/**
	 * Creates a city search search node.
	 * 
	 * @param child The search branch leading to the city
	 * @return the newly created search node
	 */
	public NK_ISearchNode createCitySearch(NK_ISearchResultItem child);
	
	/**
	 * Creates a combined search search node.
	 * 
	 * @param child1 First child
	 * @param child2 Second child
	 * @return the newly created search node
	 */
	public NK_ISearchNode createCombinedSearch(NK_ISearchNode child1, NK_ISearchNode child2);
	
	/**
	 * Creates a crossing search search node.
	 * 
	 * @param child The search branch leading to the crossing
	 * @return the newly created search node
	 */
	public NK_ISearchNode createCrossingSearch(NK_ISearchResultItem child);
	
	/**
	 * Creates a disambiguation search node.
	 * 
	 * @param locationSearch The search subtree which returned several results requiring disambiguation 
	 * @return the newly created search node
	 */
	public NK_ISearchNode createDisambiguation(NK_ISearchResultItem locationSearch);
	
	/**
	 * Creates an extended post code search node.
	 * 
	 * @param child The parent search branch leading to the post code
	 * @return the newly created search node
	 */
	public NK_ISearchNode createExtendedPostCodeSearch(NK_ISearchResultItem child);
	
	/**
	 * Creates a free text search search node.
	 * 
	 * @param target The target to search around
	 * @return the newly created search node
	 */
	public NK_ISearchNode createFreeTextSearch(NK_ISearchResultItem target);
	
	/**
	 * Creates a house number search search node.
	 * 
	 * @param child The target to search around
	 * @return the newly created search node
	 */
	public NK_ISearchNode createHouseNumberSearch(NK_ISearchResultItem child);

	/**
	 * Creates a POI category search search node.
	 * 
	 * @param child The target to search around
	 * @return the newly created search node
	 */
	public NK_ISearchNode createPoiCategorySearch(NK_ISearchResultItem child);
	
	/**
	 * Creates a POI category search search node.
	 * 
	 * @param radius The search radius to search in
	 * @return the newly created search node
	 */
	public NK_ISearchNode createPoiCategorySearch(NK_Radius radius);
	
	/**
	 * Creates a POI search search node.
	 * 
	 * @param corridor The search corridor to search in
	 * @return the newly created search node
	 */
	public NK_ISearchNode createPoiSearch(NK_Corridor corridor);
	
	/**
	 * Creates a POI search search node.
	 * 
	 * @param target The target to search around
	 * @return the newly created search node
	 */
	public NK_ISearchNode createPoiSearch(NK_ISearchResultItem target);
	
	/**
	 * Creates a POI search search node.
	 * 
	 * @param radius The search radius to search in
	 * @return the newly created search node
	 */
	public NK_ISearchNode createPoiSearch(NK_Radius radius);
	
	/**
	 * Creates a point search search node.
	 * 
	 * @param coordinates The coordinates of the point
	 * @return the newly created search node
	 */
	public NK_ISearchNode createPointSearch(NK_Coordinates coordinates);
	
	/**
	 * Creates a point search search node.
	 * 
	 * @param coordinates The coordinates of the point
	 * @return the newly created search node
	 */
	public NK_ISearchNode createPointSearch(NK_ScreenCoordinates coordinates);
	
	/**
	 * Creates a post code search search node.
	 * 
	 * @param target The target to search around
	 * @return the newly created search node
	 */
	public NK_ISearchNode createPostCodeSearch(NK_ISearchResultItem target);
	
	/**
	 * Creates a region search search node.
	 * 
	 * @return the newly created search node
	 */
	public NK_ISearchNode createRegionSearch();
	
	/**
	 * Creates a route exit search search node.
	 * 
	 * @return the newly created search node
	 */
	public NK_ISearchNode createRouteExitSearch();
	
	/**
	 * Creates a street search search node.
	 * 
	 * @param target The target to search around
	 * @return the newly created search node
	 */
	public NK_ISearchNode createStreetSearch(NK_ISearchResultItem target);
	
	/**
	 * Creates a target list search search node.
	 * 
	 * @param targetList The target list to search in
	 * @return the newly created search node
	 */
	public NK_ISearchNode createTargetListSearch(NK_ITargetList targetList);
}
