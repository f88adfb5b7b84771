package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;

import java.io.DataInputStream;
import java.io.IOException;

public class SearchListener extends Listener<NK_ISearchListener>
{

	public SearchListener(int uniqueId, NK_ISearchListener listener)
	{
		super(uniqueId, listener);
	}

	@Override
	public Event createEvent(ClientControl control, DataInputStream in) throws IOException
	{
		Event result;
		int method = in.readInt();
		switch(method)
		{
		case 0:
			result = new SearchStarted();
			break;
		case 1:
			CharacterSet characterSet = CharacterSet.factory.create(control, in);
			result = new NextValidCharactersUpdated(characterSet);
			break;
		case 2:
			SearchResultItem item = SearchResultItem.factory.create(control, in);
			result = new ItemFound(item);
			break;
		case 3:
			SearchResult res = SearchResult.factory.create(control, in);
			result = new SearchFinished(res);
			break;
		default:
			result = null;
			break;
		}
		
		return result;
	}

	private class SearchStarted extends Event
	{

		@Override
		public void doFire()
		{
			getListener().searchStarted();
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return SearchListener.this;
		}
	}

	private class NextValidCharactersUpdated extends Event1<CharacterSet>
	{

		public NextValidCharactersUpdated(CharacterSet param)
		{
			super(param);
		}

		@Override
		public void doFire()
		{
			NK_ICharacterSet characters = getParam();
			getListener().nextValidCharactersUpdated(characters);
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return SearchListener.this;
		}
	}

	private class ItemFound extends Event1<SearchResultItem>
	{

		public ItemFound(SearchResultItem param)
		{
			super(param);
		}

		@Override
		public void doFire()
		{
			NK_ISearchResultItem item = getParam();
			getListener().itemFound(item);
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return SearchListener.this;
		}
	}

	private class SearchFinished extends Event1<SearchResult>
	{

		public SearchFinished(SearchResult param)
		{
			super(param);
		}

		@Override
		public void doFire()
		{
			NK_ISearchResult result = getParam();
			getListener().searchFinished(result);
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return SearchListener.this;
		}
	}

}
