/*
 * Client-side traffic message whose properties are never stored locally: each interface getter
 * hands off to its own Function object, which produces the value on demand. It reports its
 * blocking type as BLOCKING_TMC and its class id as the ordinal of IF_TRAFFICMESSAGE. init must
 * run before any getter, because it lets the superclass initialise first and then creates every
 * Function, numbering them in a fixed order. The two static factories build single instances or
 * arrays of them for result decoding.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_BlockingType;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_ITrafficEvent;
import com.rentatec.nk.iface.NK_ITrafficMessage;
import com.rentatec.nk.iface.NK_LocationType;
import com.rentatec.nk.iface.NK_Time;

import java.io.DataInputStream;
import java.io.IOException;

public class TrafficMessage extends Blocking implements NK_ITrafficMessage {
	/**
	 * Shared creator for single instances; the array factory below passes it to each new
	 * ObjectArray so that elements are built the same way.
	 */
	public static ResultFactory<TrafficMessage> factory = new Factory();
	/**
	 * Builds typed arrays of messages for results that return several of them.
	 */
	public static ResultFactory<ObjectArray<NK_ITrafficMessage>> arrayFactory = new ArrayFactory();

	/**
	 * Every Function field stays null until init runs, so calling its getter earlier throws
	 * NullPointerException.
	 */
	private Function<Integer> getIdentifier;
	private Function<String> getCountryCode;
	private Function<String> getRegionAbbreviation;
	private Function<NK_LocationType> getLocationType;
	private Function<String> getArea;
	private Function<String> getFromLine;
	private Function<String> getToLine;
	private Function<String> getFromPoint;
	private Function<String> getToPoint;
	private Function<Image> getRoadLabel;
	private Function<String> getRoadNumber;
	private Function<String> getStreetName;
	private Function<ObjectArray<NK_ITrafficEvent>> getTrafficEvents;
	private Function<NK_Distance> getLength;
	private Function<NK_Time> getDelay;
	private Function<Boolean> bidirectional;
	private Function<Boolean> diversionRecommended;
	private Function<ObjectArray<NK_IImage>> getTrafficSigns;

	@Override
	public int getClassId() {
		// The id comes from the enum's ordinal, so reordering InterfaceId constants changes the
		// value returned here.
		return InterfaceId.IF_TRAFFICMESSAGE.ordinal();
	}

	@Override
	public NK_BlockingType getType() {
		return NK_BlockingType.BLOCKING_TMC;
	}

	@Override
	public int getIdentifier() {
		// Unlike the other getters this reads through get(), and its Function is the only one that
		// init calls initiate() on; the Integer result is unboxed, so a null would throw
		// NullPointerException.
		return getIdentifier.get();
	}

	@Override
	public String getCountryCode() {
		return getCountryCode.query();
	}

	@Override
	public String getRegionAbbreviation() {
		return getRegionAbbreviation.query();
	}

	@Override
	public NK_LocationType getLocationType() {
		return getLocationType.query();
	}

	@Override
	public String getArea() {
		return getArea.query();
	}

	@Override
	public String getFromLine() {
		return getFromLine.query();
	}

	@Override
	public String getToLine() {
		return getToLine.query();
	}

	@Override
	public String getFromPoint() {
		return getFromPoint.query();
	}

	@Override
	public String getToPoint() {
		return getToPoint.query();
	}

	@Override
	public NK_IImage getRoadLabel() {
		return getRoadLabel.query();
	}

	@Override
	public String getRoadNumber() {
		return getRoadNumber.query();
	}

	@Override
	public String getStreetName() {
		return getStreetName.query();
	}

	@Override
	public NK_IObjectArray<NK_ITrafficEvent> getTrafficEvents() {
		return getTrafficEvents.query();
	}

	@Override
	public NK_Distance getLength() {
		return getLength.query();
	}

	@Override
	public NK_Time getDelay() {
		return getDelay.query();
	}

	@Override
	public boolean bidirectional() {
		// The Boolean from query() is unboxed into a primitive, so a null result throws
		// NullPointerException; the same holds for diversionRecommended.
		return bidirectional.query();
	}

	@Override
	public boolean diversionRecommended() {
		return diversionRecommended.query();
	}

	@Override
	public NK_IObjectArray<NK_IImage> getTrafficSigns() {
		return getTrafficSigns.query();
	}

	@Override
	public void init(ClientControl c, DataInputStream in) throws IOException {
		// id is not declared in this method, so it is an inherited field; whatever value
		// super.init leaves in it is where numbering starts for this class's Functions.
		super.init(c, in);
		// Each Function takes the current id and then increments it, so ids follow this statement
		// order; inserting, removing or reordering a line shifts the id of every later Function.
		getIdentifier = new Function<Integer>(this, id++, IntegerFactory.factory);
		getIdentifier.initiate();
		getCountryCode = new Function<String>(this, id++, StringFactory.factory);
		getRegionAbbreviation = new Function<String>(this, id++, StringFactory.factory);
		// The factory is built from NK_LocationType.values(), so the order of that enum's
		// constants is what it works from.
		getLocationType = new Function<NK_LocationType>(this, id++, new EnumFactory<NK_LocationType>(NK_LocationType.values()));
		getArea = new Function<String>(this, id++, StringFactory.factory);
		getFromLine = new Function<String>(this, id++, StringFactory.factory);
		getToLine = new Function<String>(this, id++, StringFactory.factory);
		getFromPoint = new Function<String>(this, id++, StringFactory.factory);
		getToPoint = new Function<String>(this, id++, StringFactory.factory);
		// Typed as the concrete Image so that Image.factory can fill it, while the getter exposes
		// it as NK_IImage.
		getRoadLabel = new Function<Image>(this, id++, Image.factory);
		getRoadNumber = new Function<String>(this, id++, StringFactory.factory);
		getStreetName = new Function<String>(this, id++, StringFactory.factory);
		getTrafficEvents = new Function<ObjectArray<NK_ITrafficEvent>>(this, id++, TrafficEvent.arrayFactory);
		getLength = new Function<NK_Distance>(this, id++, Distance.factory);
		getDelay = new Function<NK_Time>(this, id++, Time.factory);
		bidirectional = new Function<Boolean>(this, id++, BooleanFactory.factory);
		diversionRecommended = new Function<Boolean>(this, id++, BooleanFactory.factory);
		getTrafficSigns = new Function<ObjectArray<NK_IImage>>(this, id++, Image.arrayFactory);
	}

	private static class Factory extends ObjectFactory<TrafficMessage> {
		@Override
		public TrafficMessage create() {
			return new TrafficMessage();
		}
	}

	private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_ITrafficMessage>> {
		@Override
		public ObjectArray<NK_ITrafficMessage> create() {
			// Each array gets the single-message factory, which it can use to create its elements.
			return new ObjectArray<NK_ITrafficMessage>(factory);
		}
	}
}
