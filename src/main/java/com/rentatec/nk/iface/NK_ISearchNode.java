package com.rentatec.nk.iface;

/**
 * The search node represents a node within a search tree. The object is used to configure the according subtree and to get a sorted list of matches, see NK_ISearchResult#getItems().
 * A search tree can be configured using the NK_ILocationSearchFactory, using a wide range of search topologies.
 * For more information about location search, see the Location Search chapter of the Programming Guide.
 */

public interface NK_ISearchNode extends NK_IObject
{
	/**
	 * Adds a POI category to the node.
	 * @param category The POI category to be added.
	 * @return {@code true} on success, {@code false} otherwise.
	 */
	public boolean addPoiCategory(NK_IPoiCategory category);
	
	/**
	 * Attaches a listener to the node.
	 *	Attaches an {@link NK_ISearchListener} to the search node.
	 *	@param listener - The listener to be attached.
	 */
	public boolean attachListener(NK_ISearchListener listener);

	/**
	 * Detaches a listener from the node.
	 * Detaches an {@link NK_ISearchListener} from this search node.
	 * @param listener - The listener to be detached.
	 * @return
	 * 	<b>{@code true}</b> - If successful. <BR>
	 * 	<b>{@code false}</b> - If an error occurs. To get an extended error description, 
	 * 	call {@link NK_IError#getDescription()} on the last error returned 
	 * 	by {@link NK_INaviKernel#getLastError()}.
	 */
	public boolean detachListener(NK_ISearchListener listener);
	
	/**
	 * Gets the POI categories of the node.
	 * @return
	 * 	{@code null} if error occurred, otherwise 
	 * 	an iterator over the POI categories.
	 */
	public NK_IObjectIterator<NK_IPoiCategory> getPoiCategories();
	
	/**
	 * Gets the search option.
	 * Gets the search option for the search node. Should be used as settings of search options.
	 * @param option The search option to be retrieved.
	 */
	public boolean getSearchOption(NK_SearchOption option);
	
	/**
	 * Gets the current search string for the search node.
	 * @return 
	 * 	The search string.
	 * 	The return value is {@code null} if an 
	 * 	error occurs. To get an extended error description, call 
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public String getSearchString();
	
	/**
	 * Remove a POI category from the node.
	 * @return 
	 * 	{@code true} if the removal of the POI was successful.
	 */
	public boolean removePoiCategory(NK_IPoiCategory category);
	
	/**
	 * Resumes a previously started search for
	 * the given number of search results.
	 * @param maxItems The maximum number of search results to be calculated.
	 * @return 
	 * 	If successful, the return value is an {@link NK_IBackgroundTask} otherwise the 
	 * 	return value is {@code null}.
	 * 	To get an extended error description, call 
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IBackgroundTask resumeSearch(int maxItems);
	
	/**
	 * Starts a search for the given number of search results.
	 * For optimal performance the string should start with more 
	 * than 1 charakter (e.g. using two white speces "  " as a search string is 
	 * possible, but not recommended).
	 * @param maxItems The maximum number of search results to be calculated.
	 * @return 
	 * 	If successful, the return value is an {@link NK_IBackgroundTask} otherwise the 
	 * 	return value is {@code null}.
	 * 	To get an extended error description, call 
	 * 	{@link NK_IError#getDescription()} 
	 * 	on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IBackgroundTask search(int maxItems);
	
	/**
	 * Sets the search option.
	 * Sets the search option for the search node.
	 * @param option 	The search option to be set.
	 * @param value		The search option value to be set.
	 */
	public boolean setSearchOption(NK_SearchOption option, boolean value);

	/**
	 * Sets the search string. The search is based on this string.
	 * @return {@code true} if the searchstring could be set successful.
	 */
	public boolean setSearchString(String text);
}
