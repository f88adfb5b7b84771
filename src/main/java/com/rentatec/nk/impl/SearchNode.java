/*
 * Exposes a search node whose operations are each forwarded through a Function built in init. The
 * Function is bound to this object and to a fixed index, with a factory that decodes the reply.
 * Setters and queries pack their arguments into an ArgumentList in parameter order before calling
 * query. init must run before any interface method, because every Function field stays null until
 * then. Listener attach and detach go through dedicated AttachListener and DetachListener helpers
 * rather than Function.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IBackgroundTask;
import com.rentatec.nk.iface.NK_IObjectIterator;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_SearchOption;

import java.io.DataInputStream;
import java.io.IOException;

public class SearchNode extends ObjectBase implements NK_ISearchNode 
{
	/**
	 * Shared factory that builds an empty SearchNode; ObjectFactory supplies the rest of the
	 * creation path.
	 */
	public static ResultFactory<SearchNode> factory = new Factory();
	
	private static class Factory extends ObjectFactory<SearchNode>
	{

		@Override
		public SearchNode create()
		{
			return new SearchNode();
		}
	}

	/**
	 * Listener helpers take index slots 7 and 8 in init, between getSearchOption and search.
	 */
	private AttachListener attachListener;
	private DetachListener detachListener;
	private Function<Boolean> setSearchString;
	private Function<String> getSearchString;
	private Function<Boolean> addPoiCategory;
	private Function<Boolean> removePoiCategory;
	private Function<ObjectIterator<NK_IPoiCategory>> getPoiCategories;
	private Function<Boolean> setSearchOption;
	private Function<Boolean> getSearchOption;
	private Function<BackgroundTask> search;
	private Function<BackgroundTask> resumeSearch;

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public int getClassId() {
		// The class id is the enum ordinal, so reordering InterfaceId constants changes the id
		// reported here.
		return InterfaceId.IF_SEARCHNODE.ordinal();
	}

	@Override
	public boolean setSearchString(String name) {
		ArgumentList args = new ArgumentList();
		args.add(name);
		// booleanValue unboxes the decoded reply, so a null reply would throw NullPointerException
		// here.
		return setSearchString.query(args).booleanValue();
	}

	@Override
	public String getSearchString() {
		return getSearchString.query();
	}

	@Override
	public boolean addPoiCategory(NK_IPoiCategory category) {
		ArgumentList args = new ArgumentList();
		args.add(category);
		return addPoiCategory.query(args).booleanValue();
	}

	@Override
	public boolean removePoiCategory(NK_IPoiCategory category) {
		ArgumentList args = new ArgumentList();
		args.add(category);
		return removePoiCategory.query(args).booleanValue();
	}

	@Override
	public NK_IObjectIterator<NK_IPoiCategory> getPoiCategories() {
		return getPoiCategories.query();
	}

	@Override
	public boolean setSearchOption(NK_SearchOption option, boolean value) {
		ArgumentList args = new ArgumentList();
		// Arguments are added option first, then value, and this order must match what the
		// receiving side reads.
		args.add(option);
		args.add(value);
		return setSearchOption.query(args).booleanValue();
	}

	@Override
	public boolean getSearchOption(NK_SearchOption option) {
		ArgumentList args = new ArgumentList();
		args.add(option);
		return getSearchOption.query(args).booleanValue();
	}

	@Override
	public boolean attachListener(NK_ISearchListener listener) {
		// The caller's listener is wrapped in a SearchListener tagged with this node's unique id,
		// so incoming events can be decoded and dispatched to it.
		return attachListener.query(new SearchListener(getUniqueId(), listener));
	}

	@Override
	public boolean detachListener(NK_ISearchListener listener) {
		// Detach passes the caller's listener object as is, not a SearchListener wrapper.
		return detachListener.query(listener);
	}

	@Override
	public NK_IBackgroundTask search(int maxItems) {
		ArgumentList args = new ArgumentList();
		args.add(maxItems);
		// The returned BackgroundTask is decoded by BackgroundTask.factory; this call does not
		// wait for search results, which arrive through an attached listener.
		return search.query(args);
	}

	@Override
	public NK_IBackgroundTask resumeSearch(int maxCount) {
		ArgumentList args = new ArgumentList();
		args.add(maxCount);
		return resumeSearch.query(args);
	}

	@Override
	public void init(ClientControl control, DataInputStream in) throws IOException {
		// The base class is initialised from the stream first, before the Functions that are bound
		// to this object are created.
		super.init(control, in);
		// Indices come from declaration order: setSearchString 0, getSearchString 1 … search 9,
		// resumeSearch 10; inserting or moving a line shifts every later index.
		int index = 0;
		setSearchString = new Function<Boolean>(this, index++, BooleanFactory.factory);
		getSearchString = new Function<String>(this, index++, StringFactory.factory);
		addPoiCategory = new Function<Boolean>(this, index++, BooleanFactory.factory);
		removePoiCategory = new Function<Boolean>(this, index++, BooleanFactory.factory);
		getPoiCategories = new Function<ObjectIterator<NK_IPoiCategory>>(this, index++, PoiCategory.iteratorFactory);
		setSearchOption = new Function<Boolean>(this, index++, BooleanFactory.factory);
		getSearchOption = new Function<Boolean>(this, index++, BooleanFactory.factory);
		attachListener = new AttachListener(this, index++);
		detachListener = new DetachListener(this, index++);
		search = new Function<BackgroundTask>(this, index++, BackgroundTask.factory);
		resumeSearch = new Function<BackgroundTask>(this, index++, BackgroundTask.factory);
	}
}
