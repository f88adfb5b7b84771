package com.rentatec.nk.iface;

/**
 * A node of the NK_IPoiCatalog tree. Failures come back as null or -1, not as exceptions.
 * getVisibility only ever reports NORMAL, LESS or INVISIBLE, so a value set through setVisibility
 * may read back as INVISIBLE.
 */
public interface NK_IPoiCategory extends NK_IObject
{
	/**
	 * Gets a copy of the POI category icon.
	 * 
	 * @return 
	 * 	If successful, the return value is an {@link NK_IImage} for the POI category.
	 * 	If an error occurs, the return value is {@code null} 
	 * 	(zero interface). To get an extended error description, call
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by 
	 * 	{@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IImage getIcon();
	
	/**
	 * Gets the POI category identifier.
	 * 
	 * @return 
	 * 	If successful, the return value is the POI identifier.
	 * 	If an error occurs, the return value is {@code -1}.
	 * 	To get an extended error description, call
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by 
	 * 	{@link NK_INaviKernel#getLastError()}.
	 */
	public int getIdentifier();

	/**
	 * Gets the POI category name.
	 * @return 
	 * 	If successful, the return value is the POI category name.
	 * 	If an error occurs, the return value is {@code null} 
	 * 	(zero interface). To get an extended error description, call
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by 
	 * 	{@link NK_INaviKernel#getLastError()}.
	 */
	public String getName();

	/**
	 * Gets the visibility of the POI category in the map.
	 * @return 
	 * 	If successful, the return value is the visibility status of this POI in the Map.
	 *  {@link NK_Visibility#VISIBILITY_INVISIBLE} will be returned for all results not equal to {@link NK_Visibility#VISIBILITY_NORMAL} or {@link NK_Visibility#VISIBILITY_LESS}. 
	 * 	If an error occurs, the return value is {@link NK_Visibility#VISIBILITY_INVISIBLE}.
	 * 	To get an extended error description, call
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by 
	 * 	{@link NK_INaviKernel#getLastError()}.
	 */
	public NK_Visibility getVisibility();
	
	/**
	 * Sets the visibility of the POI category in the map.
	 * @param visibility	The visibility to set for this POI category.
	 * @return 
	 *  {@code true} if the visibility was set successfully, {@code false} otherwise.
	 * 	To get an extended error description, call
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by 
	 * 	{@link NK_INaviKernel#getLastError()}.
	 */
	public boolean setVisibility(NK_Visibility visibility);
}
