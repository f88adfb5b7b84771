/*
 * Proxy for curve information with one operation, getTrafficSign, forwarded to remote function 0;
 * Image.factory turns the reply into an Image proxy.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ICurveInfo;
import com.rentatec.nk.iface.NK_IImage;

import java.io.DataInputStream;
import java.io.IOException;

public class CurveInfo extends ObjectBase implements NK_ICurveInfo {
	public static ResultFactory<CurveInfo> factory = new Factory();
	private Function<Image> getTrafficSign;
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_CURVEINFO.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	public NK_IImage getTrafficSign() {
		return getTrafficSign.query();
	}
	
	private static class Factory extends ObjectFactory<CurveInfo> {
		@Override
		public CurveInfo create() {
			return new CurveInfo();
		}
	}

	@Override
	public void init(ClientControl c, DataInputStream in)
			throws IOException {
		super.init(c, in);
		int id = 0;
		getTrafficSign = new Function<Image>(this, id++, Image.factory);
	}
}
