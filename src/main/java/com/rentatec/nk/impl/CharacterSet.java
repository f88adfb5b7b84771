/*
 * Proxy for a character set whose one operation, getCharacters, is forwarded to remote function 0
 * and answered with a string read by StringFactory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ICharacterSet;

import java.io.DataInputStream;
import java.io.IOException;

public class CharacterSet extends ObjectBase implements NK_ICharacterSet {
	/**
	 * Supplies blank CharacterSet objects; their function is bound only when init runs.
	 */
	public static ResultFactory<CharacterSet> factory = new Factory();
	private Function<String> getCharacters;
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_CHARACTERSET.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public String getCharacters() {
		return getCharacters.query();
	}

	private static class Factory extends ObjectFactory<CharacterSet> {
		@Override
		public CharacterSet create() {
			return new CharacterSet();
		}
	}

	@Override
	public void init(ClientControl c, DataInputStream in)
			throws IOException {
		super.init(c, in);
		int id = 0;
		getCharacters = new Function<String>(this, id++, StringFactory.factory);
	}
	
}
