package com.rentatec.nk.iface;

/**
 * 	Search listeners are used to get search result information. They can 
 * 	be attached directly to an {@link NK_ISearchNode}.
 */
public interface NK_ISearchListener extends NK_IListenerBase
{
	/**
	 * This method is called when a single item
	 * was found and given as argument {@code item}.
	 */
	public void itemFound(NK_ISearchResultItem item);
	
	/**
	 * This method is called when ever
	 * the text description of the nextValidCharacters array has been changed.
	 */
	public void nextValidCharactersUpdated(NK_ICharacterSet nextValidCharacters);

	/**
	 * This method is called when the
	 * search process has finished.
	 */
	public void searchFinished(NK_ISearchResult result);
	
	/**
	 * This method is called when the
	 * search process has started.
	 */
	public void searchStarted();
}
