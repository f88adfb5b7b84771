/*
 * Exposes one speaker entry: its name and whether it is synthesized. The single-item and array
 * factories let arrays of speakers be decoded.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ISpeakerInfo;

import java.io.DataInputStream;
import java.io.IOException;

public class SpeakerInfo extends ObjectBase implements NK_ISpeakerInfo {

	public static ResultFactory<SpeakerInfo> factory = new Factory();

	private static class Factory extends ObjectFactory<SpeakerInfo> {

		@Override
		public SpeakerInfo create() {
			return new SpeakerInfo();
		}
	}

	public static ResultFactory<ObjectArray<NK_ISpeakerInfo>> arrayFactory = new ArrayFactory();

	private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_ISpeakerInfo>> {

		@Override
		public ObjectArray<NK_ISpeakerInfo> create() {
			// Each element of the array is built with SpeakerInfo.factory.
			return new ObjectArray<NK_ISpeakerInfo>(SpeakerInfo.factory);
		}
	};

	private Function<String> getName;
	private Function<Boolean> synthesized;

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public int getClassId() {
		return InterfaceId.IF_SPEAKERINFO.ordinal();
	}

	@Override
	public String getName() {
		return this.getName.query();
	}

	@Override
	public boolean synthesized() {
		// Unboxes the reply; a null Boolean would throw NullPointerException.
		return this.synthesized.query().booleanValue();
	}

	@Override
	public void init(ClientControl control, DataInputStream in) throws IOException {
		super.init(control, in);
		// Index 0 is the name and index 1 is the synthesized flag; init must run before either
		// getter.
		int index = 0;
		getName = new Function<String>(this, index++, StringFactory.factory);
		synthesized = new Function<Boolean>(this, index++, BooleanFactory.factory);
	}
}
