/*
 * Turns tagged records read from a stream into events for one NK_ISearchListener. createEvent
 * reads an int tag, then uses the matching factory to decode that event's payload. Each event is
 * an inner class, so it can name its enclosing SearchListener as the target and pass the payload
 * to the matching listener callback in doFire.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ISearchListener;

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
		// The tag selects the event: 0 carries no payload, 1 a character set, 2 one result item, 3
		// the final search result.
		switch(in.readInt())
		{
		case 0:
			result = new SearchStarted();
			break;
		case 1:
			result = new NextValidCharactersUpdated(CharacterSet.factory.create(control, in));
			break;
		case 2:
			result = new ItemFound(SearchResultItem.factory.create(control, in));
			break;
		case 3:
			result = new SearchFinished(SearchResult.factory.create(control, in));
			break;
		// An unknown tag reads no payload and yields null, so callers must handle a null event.
		default:
			result = null;
			break;
		}
		
		return result;
	}

	/**
	 * Non-static inner classes, so each event can return the SearchListener that created it
	 * through SearchListener.this.
	 */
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
			getListener().nextValidCharactersUpdated(getParam());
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
			getListener().itemFound(getParam());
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
			getListener().searchFinished(getParam());
		}

		@Override
		public Listener<?> getTargetListener()
		{
			return SearchListener.this;
		}
	}

}
