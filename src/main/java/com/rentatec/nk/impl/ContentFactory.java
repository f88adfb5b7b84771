/*
 * Builds a content element from a reply. One type byte, looked up in InterfaceId by ordinal, picks
 * Container, ImageElement, Table or TextElement, and the new object then reads its own data
 * through init.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class ContentFactory implements ResultFactory<ContentElement> {
	public static ResultFactory<ContentElement> factory = new ContentFactory();
	private InterfaceId[] types = InterfaceId.values();
	
	@Override
	public ContentElement create(ClientControl c, DataInputStream in)
			throws IOException {
		ContentElement object = null;
		InterfaceId type = types[in.read()];
		switch (type) {
		case IF_CONTAINER: 
			object = new Container();
			object.init(c, in);
			break;
		case IF_IMAGEELEMENT:
			object = new ImageElement();
			object.init(c, in);
			break;
		case IF_TABLE:
			object = new Table();
			object.init(c, in);
			break;
		case IF_TEXTELEMENT:
			object = new TextElement();
			object.init(c, in);
			break;
		default:
			// Any other interface type is rejected as a malformed reply.
			throw new IOException("Invalid content element type");
		}
		// An object id of 0 is returned as null, after the object has already read its data from
		// the stream.
		if (object.getObjectId() == 0)
			object = null;
		return object;
	}
}
