package com.rentatec.nk.iface;

/**
 * Tree of POI categories. getRootCategory is the entry point, getSubCategories walks down and
 * getParentCategory walks up. Failures come back as null, or -1 from getHeight, never as an
 * exception, so callers must check each result before walking further.
 */
public interface NK_IPoiCatalog extends NK_IObject
{
	/**
	 * Gets the {@link NK_IPoiCategory} identified by {@code identifier} for this catalog.
	 * @param identifier The identifier of the POI category.
	 * @return 
	 * 	If successful, returns the {@link NK_IPoiCategory} with the specified {@code identifier}. 
	 * 	If an error occurs, the return value is {@code null}.
	 * 	To get an extended error description, call
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by
	 * 	{@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IPoiCategory getCategory(int identifier);

	/**
	 * Gets the height of the POI catalog.
	 * @return 
	 * 	If successful, returns the height of the POI catalog. 
	 * 	If an error occurs, the return value is {@code -1}.
	 * 	To get an extended error description, call
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by
	 * 	{@link NK_INaviKernel#getLastError()}.
	 */
	public int getHeight();
	
	/**
	 * Gets the parent of the given POI category.
	 * @param category The {@link NK_IPoiCategory} to get the parent category for.
	 * @return 
	 * 	If successful, returns the parent category of the specified {@code category}. 
	 * 	If an error occurs, the return value is {@code null}.
	 * 	To get an extended error description, call
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by
	 * 	{@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IPoiCategory getParentCategory(NK_IPoiCategory category);
	
	/**
	 * Gets the root POI category.
	 * @return 
	 * 	If successful, returns the root POI category. 
	 * 	If an error occurs, the return value is {@code null}.
	 * 	To get an extended error description, call
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by
	 * 	{@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IPoiCategory getRootCategory();

	/**
	 * Gets an array containing the sub-categories for the given POI category.
	 * @param category The POI category to get the subcategories for.
	 * @return 
	 * 	If successful, returns an array containing the subcategories for the specified
	 * 	{@code category}.
	 * 	If an error occurs, the return value is {@code null}.
	 * 	To get an extended error description, call
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by
	 * 	{@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IObjectArray<NK_IPoiCategory> getSubCategories(NK_IPoiCategory category);
}
