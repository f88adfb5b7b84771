/*
 * Proxy for a blocking object whose type, visibility and bounding box are read or set through four
 * remote functions bound in init. Each result is built by its own factory: an enum factory over
 * the NK_BlockingType constants for the type, booleans for visibility, and BoundingBox.factory for
 * the box, which yields a new proxy. iteratorFactory builds ObjectIterator instances that make
 * each element with factory, so iterated blockings come back as Blocking proxies.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_BlockingType;
import com.rentatec.nk.iface.NK_IBlocking;
import com.rentatec.nk.iface.NK_IBoundingBox;

import java.io.DataInputStream;
import java.io.IOException;

public class Blocking extends ObjectBase implements NK_IBlocking {
	public static ResultFactory<Blocking> factory = new Factory();
	public static ResultFactory<ObjectIterator<NK_IBlocking>> iteratorFactory =
		new IteratorFactory();
	private Function<NK_BlockingType> getType;
	private Function<Boolean> setVisibility;
	private Function<Boolean> getVisibility;
	private Function<BoundingBox> createBoundingBox;
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_BLOCKING.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public NK_BlockingType getType() {
		return getType.query();
	}

	@Override
	public boolean setVisibility(boolean visible) {
		ArgumentList args = new ArgumentList();
		// The flag is the only argument, and the boolean reply is returned as is.
		args.add(visible);
		return setVisibility.query(args);
	}

	@Override
	public boolean getVisibility() {
		return getVisibility.query();
	}
	
	public NK_IBoundingBox createBoundingBox() {
		return createBoundingBox.query();
	}
	
	private static class IteratorFactory extends ObjectFactory<ObjectIterator<NK_IBlocking>> {
		@Override
		public ObjectIterator<NK_IBlocking> create() {
			return new ObjectIterator<NK_IBlocking>(factory);
		}
	}
	
	private static class Factory extends ObjectFactory<Blocking> {
		@Override
		public Blocking create() {
			return new Blocking();
		}
	}
	
	protected int id;

	/* (non-Javadoc)
	 * @see com.rentatec.nk.impl.ObjectBase#init(com.rentatec.nk.impl.ClientControl, java.io.DataInputStream)
	 */
	@Override
	public void init(ClientControl c, DataInputStream in)
			throws IOException {
		super.init(c, in);
		// The enum factory is handed every NK_BlockingType constant to build the returned type
		// from.
		getType = new Function<NK_BlockingType>(this, id++, new EnumFactory(NK_BlockingType.values()));
		setVisibility = new Function<Boolean>(this, id++, BooleanFactory.factory);
		getVisibility = new Function<Boolean>(this, id++, BooleanFactory.factory);
		createBoundingBox = new Function<BoundingBox>(this, id++, BoundingBox.factory);
	}
}
