/*
 * Proxy for a bounding box. Merging with another box, scaling by a factor and reading the center
 * are each forwarded to a remote function bound in init. Merge and scale send their one argument
 * and return the boolean reply; getCenter returns coordinates built by Coordinates.factory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IBoundingBox;

import java.io.DataInputStream;
import java.io.IOException;

public class BoundingBox extends ObjectBase implements NK_IBoundingBox {
	public static ResultFactory<BoundingBox> factory = new Factory();
	private Function<Boolean> merge;
	private Function<Boolean> scale;
	private Function<NK_Coordinates> getCenter;
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_BOUNDINGBOX.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public boolean merge(NK_IBoundingBox box) {
		ArgumentList args = new ArgumentList();
		args.add(box);
		return merge.query(args);
	}

	@Override
	public boolean scale(float factor) {
		ArgumentList args = new ArgumentList();
		args.add(factor);
		return scale.query(args);
	}
	
	public NK_Coordinates getCenter() {
		return getCenter.query();
	}

	private static class Factory extends ObjectFactory<BoundingBox> {
		@Override
		public BoundingBox create() {
			return new BoundingBox();
		}
	}

	@Override
	public void init(ClientControl c, DataInputStream in)
			throws IOException {
		super.init(c, in);
		// Numbering follows creation order: merge is 0, scale 1 and getCenter 2.
		int id = 0;
		merge = new Function<Boolean>(this, id++, BooleanFactory.factory);
		scale = new Function<Boolean>(this, id++, BooleanFactory.factory);
		getCenter = new Function<NK_Coordinates>(this, id++, Coordinates.factory);
	}
}
