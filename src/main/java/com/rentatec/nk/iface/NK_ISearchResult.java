package com.rentatec.nk.iface;

/**
 * Delivered through NK_ISearchListener.searchFinished. getItems and getNextValidCharacters return
 * null on error, so check the result code first. Items belong to the returned NK_IObjectArray,
 * which may release them when it is destroyed.
 */
public interface NK_ISearchResult extends NK_IObject
{
	/**
	 * Gets a list of all search result items for this search result.
	 * @return 
	 * 	If successful, the return value is an {@link NK_IObjectArray} 
	 * 	containing all the {@link NK_ISearchResultItem}s that have been found for this 
	 * 	search result. If an error occurs, the return value is {@code null} 
	 * 	(zero interface). To get an extended error description, 
	 * 	call {@link NK_IError#getDescription()} on the last error returned 
	 * 	by {@link NK_INaviKernel#getLastError()}.
	 */
	public NK_IObjectArray<NK_ISearchResultItem> getItems();

	/**
	 * Gets the next valid charaters for this search result.
	 * @return 
	 * 	If successful, the return value is an {@link NK_ICharacterSet} which 
	 * 	contains all the characters that are allowed to
	 * 	be used next for the search string that produced this result. 
	 * 	If an error occurs, the return value is {@code null} (zero interface). 
	 * 	To get an extended error description, call {@link NK_IError#getDescription()} on the last error 
	 * 	returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public NK_ICharacterSet getNextValidCharacters();
	
	/**
	 * Gets the result code of the search execution process of this 
	 * search result.
	 */
	public NK_SearchResultCode getResultCode();
}
