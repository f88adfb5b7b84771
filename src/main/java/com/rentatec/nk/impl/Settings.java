/*
 * Reads and changes settings: the measurement unit, the language (with or without a named
 * synthesized speaker), and string values looked up by section and name. Each method forwards to a
 * Function created in init with a fixed index and a reply decoder, so init must run before any
 * call.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ISettings;
import com.rentatec.nk.iface.NK_Language;
import com.rentatec.nk.iface.NK_MeasurementUnit;

import java.io.DataInputStream;
import java.io.IOException;

public class Settings extends ObjectBase implements NK_ISettings {

	public static ResultFactory<Settings> factory = new Factory();

	private static class Factory extends ObjectFactory<Settings> {

		@Override
		public Settings create() {
			return new Settings();
		}
	}

	private Function<Boolean> setMeasurementUnit;
	private Function<NK_MeasurementUnit> getMeasurementUnit;
	private Function<Boolean> setLanguage;
	private Function<Boolean> setLanguageSpeaker;
	private Function<NK_Language> getLanguage;
	private Function<String> readString;

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public int getClassId() {
		return InterfaceId.IF_SETTINGS.ordinal();
	}

	@Override
	public boolean setMeasurementUnit(NK_MeasurementUnit unit) {
		ArgumentList args = new ArgumentList();
		args.add(unit);
		// Unboxes the Boolean reply; a null reply would throw NullPointerException.
		return this.setMeasurementUnit.query(args).booleanValue();
	}

	@Override
	public NK_MeasurementUnit getMeasurementUnit() {
		return this.getMeasurementUnit.query();
	}

	@Override
	public boolean setLanguage(NK_Language language) {
		ArgumentList args = new ArgumentList();
		args.add(language);
		return this.setLanguage.query(args).booleanValue();
	}

	/**
	 * This two-argument overload uses its own Function (index 3), not the one-argument setLanguage
	 * (index 2).
	 */
	@Override
	public boolean setLanguage(NK_Language language, String synthesizedSpeaker) {
		ArgumentList args = new ArgumentList();
		args.add(language);
		args.add(synthesizedSpeaker);
		return this.setLanguageSpeaker.query(args).booleanValue();
	}

	@Override
	public NK_Language getLanguage() {
		return this.getLanguage.query();
	}

	@Override
	public String readString(String section, String name) {
		ArgumentList args = new ArgumentList();
		args.add(section);
		args.add(name);
		// Arguments go in as section then name, and that order must match what the receiving side
		// expects.
		return this.readString.query(args);
	}

	@Override
	public void init(ClientControl control, DataInputStream in) throws IOException {
		super.init(control, in);
		// Indices are setMeasurementUnit 0, getMeasurementUnit 1, setLanguage 2,
		// setLanguageSpeaker 3, getLanguage 4 and readString 5. The two enum getters decode with
		// EnumFactory over their enum's constants.
		int index = 0;
		setMeasurementUnit = new Function<Boolean>(this, index++, BooleanFactory.factory);
		getMeasurementUnit = new Function<NK_MeasurementUnit>(this, index++, new EnumFactory(NK_MeasurementUnit.values()));
		setLanguage = new Function<Boolean>(this, index++, BooleanFactory.factory);
		setLanguageSpeaker = new Function<Boolean>(this, index++, BooleanFactory.factory);
		getLanguage = new Function<NK_Language>(this, index++, new EnumFactory(NK_Language.values()));
		readString = new Function<String>(this, index++, StringFactory.factory);
	}
}
