/*
 * Content element that holds other elements. getCount reports how many there are, and
 * getElement(index) fetches one, which ContentFactory builds as whatever element type the reply
 * names. It takes part in the visitor scheme by passing itself to visitor.visit.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IContainer;
import com.rentatec.nk.iface.NK_IContentElement;
import com.rentatec.nk.iface.NK_IContentVisitor;

import java.io.DataInputStream;
import java.io.IOException;

public class Container extends ContentElement implements NK_IContainer {
	private Function<Integer> getCount;
	private Function<ContentElement> getElement;
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_CONTAINER.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public boolean accept(NK_IContentVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	public int getCount() {
		return getCount.get();
	}

	@Override
	public NK_IContentElement getElement(int index) {
		ArgumentList args = new ArgumentList();
		args.add(index);
		return getElement.query(args);
	}

	@Override
	public void init(ClientControl c, DataInputStream in)
			throws IOException {
		super.init(c, in);
		int id = 0;
		// getCount is read with get() rather than query(), and init calls initiate() on it right
		// after creating it, before getElement takes number 1.
		getCount = new Function<Integer>(this, id++, IntegerFactory.factory);
		getCount.initiate();
		getElement = new Function<ContentElement>(this, id++, ContentFactory.factory);
	}

}
