/*
 * Exposes a finished search result: a result code, the characters that may validly come next, and
 * the found items. Each getter queries a Function whose index and reply decoder are fixed in init,
 * so init must run before any getter.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_SearchResultCode;

import java.io.DataInputStream;
import java.io.IOException;

public class SearchResult extends ObjectBase implements NK_ISearchResult {

	public static ResultFactory<SearchResult> factory = new Factory();

	private static class Factory extends ObjectFactory<SearchResult> {

		@Override
		public SearchResult create() {
			return new SearchResult();
		}
	}

	private Function<NK_SearchResultCode> getResultCode;
	private Function<CharacterSet> getNextValidCharacters;
	private Function<ObjectArray<NK_ISearchResultItem>> getItems;

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public int getClassId() {
		// Reports the ordinal of IF_SEARCHRESULT as the class id.
		return InterfaceId.IF_SEARCHRESULT.ordinal();
	}

	@Override
	public NK_SearchResultCode getResultCode() {
		return getResultCode.query();
	}

	@Override
	public NK_ICharacterSet getNextValidCharacters() {
		return getNextValidCharacters.query();
	}

	@Override
	public NK_IObjectArray<NK_ISearchResultItem> getItems() {
		return getItems.query();
	}

	@Override
	public void init(ClientControl control, DataInputStream in) throws IOException {
		super.init(control, in);
		int index = 0;
		// Indices are 0 for the result code, 1 for the next valid characters and 2 for the items.
		// The enum decoder is given all NK_SearchResultCode constants.
		getResultCode = new Function<NK_SearchResultCode>(this, index++, new EnumFactory(NK_SearchResultCode.values()));
		getNextValidCharacters = new Function<CharacterSet>(this, index++, CharacterSet.factory);
		// Items are decoded as an ObjectArray whose elements SearchResultItem builds through its
		// own factory.
		getItems = new Function<ObjectArray<NK_ISearchResultItem>>(this, index++, SearchResultItem.arrayFactory);
	}

}
