/*
 * Proxy for a branch that exposes its type and angle through two remote functions, numbered 0 and
 * 1 in init. arrayFactory builds ObjectArray containers that create each element with this class's
 * factory, so collections of branches come back as Branch proxies.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_BranchType;
import com.rentatec.nk.iface.NK_IBranch;

import java.io.DataInputStream;
import java.io.IOException;

public class Branch extends ObjectBase implements NK_IBranch {
	public static ResultFactory<Branch> factory = new Factory();
	public static ResultFactory<ObjectArray<NK_IBranch>> arrayFactory = new ArrayFactory();
	private Function<NK_BranchType> getType;
	private Function<Float> getAngle;
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_BRANCH.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public NK_BranchType getType() {
		return getType.query();
	}

	@Override
	public float getAngle() {
		return getAngle.query();
	}

	private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_IBranch>> {
		@Override
		public ObjectArray<NK_IBranch> create() {
			return new ObjectArray<NK_IBranch>(factory);
		}
	}
	
	private static class Factory extends ObjectFactory<Branch> {
		@Override
		public Branch create() {
			return new Branch();
		}
	}

	@Override
	public void init(ClientControl c, DataInputStream in)
			throws IOException {
		super.init(c, in);
		int id = 0;
		// The type reply goes through an enum factory given all NK_BranchType constants, while
		// getAngle reads a float.
		getType = new Function<NK_BranchType>(this, id++, new EnumFactory(NK_BranchType.values()));
		getAngle = new Function<Float>(this, id++, FloatFactory.factory);
	}
}
