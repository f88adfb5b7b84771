/*
 * Acts as the client-side proxy for a computed route. Each public method packs its arguments into
 * an ArgumentList and forwards them to one of eleven remote functions bound in init. A factory
 * chosen per function decodes the result, so distances, times, bounding boxes, integers, booleans
 * and an enum each have their own decoder. The function fields are null until init runs, so it
 * must come before any method.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ComparisonResult;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IBoundingBox;
import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_RoadType;
import com.rentatec.nk.iface.NK_Time;

import java.io.DataInputStream;
import java.io.IOException;

public class Route extends ObjectBase implements NK_IRoute {
	private Function<NK_Distance> getLength;
	private Function<NK_Time> getDuration;
	private Function<NK_Distance> getLengthSection;
	private Function<NK_Time> getDurationSection;
	private Function<Boolean> setVisibility;
	private Function<Boolean> getVisibility;
	private Function<BoundingBox> createBoundingBox;
	private Function<Boolean> setStyle;
	private Function<Integer> getStyle;
	private Function<Boolean> containsElement;
	private Function<NK_ComparisonResult> compareTo;
    
	/**
	 * RoutingResult also uses Route.factory to decode the route it returns.
	 */
	public static ResultFactory<Route> factory = new Factory();
	
	private static class Factory extends ObjectFactory<Route> {
		@Override
		public Route create() {
			return new Route();
		}
	}
	
	@Override
	public int getClassId() {
		return InterfaceId.IF_ROUTE.ordinal();
	}

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}
	
	public NK_Distance getLength() {
		return getLength.query();
	}

	public NK_Time getDuration() {
		return getDuration.query();
	}

	/**
	 * The index overloads use separate functions from the whole-route ones: getLength() goes
	 * through id 0, while getLength(startTargetIndex) goes through getLengthSection, id 2.
	 */
	public NK_Distance getLength(int startTargetIndex) {
		ArgumentList args = new ArgumentList();
		args.add(startTargetIndex);
		return getLengthSection.query(args);
	}

	public NK_Time getDuration(int startTargetIndex) {
		ArgumentList args = new ArgumentList();
		args.add(startTargetIndex);
		return getDurationSection.query(args);
	}

	public boolean setVisibility(boolean isVisible) {
		ArgumentList args = new ArgumentList();
		args.add(isVisible);
		return setVisibility.query(args);
	}

	public boolean getVisibility() {
		return getVisibility.query();
	}

	/**
	 * The BoundingBox built by its factory is handed out through the NK_IBoundingBox interface.
	 */
	public NK_IBoundingBox createBoundingBox() {
		return createBoundingBox.query();
	}

	public boolean setStyle(int id) {
		ArgumentList args = new ArgumentList();
		args.add(id);
		return setStyle.query(args);
	}
	
	public int getStyle() {
		return getStyle.query();
	}

	public boolean containsElement(NK_RoadType type) {
		ArgumentList args = new ArgumentList();
		args.add(type);
		return containsElement.query(args);
	}

	/**
	 * The other route travels as the only argument, and the result decodes into an
	 * NK_ComparisonResult constant.
	 */
	public NK_ComparisonResult compareTo(NK_IRoute route) {
		ArgumentList args = new ArgumentList();
		args.add(route);
		return compareTo.query(args);
	}

	@Override
	public void init(ClientControl c, DataInputStream in) throws IOException {
		super.init(c, in);
		
		// Ids follow declaration order, from 0 for getLength up to 10 for compareTo. The order of
		// these lines fixes which id each function uses.
		int id = 0;
		this.getLength = new Function<NK_Distance>(this, id++, Distance.factory);
		this.getDuration = new Function<NK_Time>(this, id++, Time.factory);
		this.getLengthSection = new Function<NK_Distance>(this, id++, Distance.factory);
		this.getDurationSection = new Function<NK_Time>(this, id++, Time.factory);
		this.setVisibility = new Function<Boolean>(this, id++, BooleanFactory.factory);
		this.getVisibility = new Function<Boolean>(this, id++, BooleanFactory.factory);
		this.createBoundingBox = new Function<BoundingBox>(this, id++, BoundingBox.factory);
		this.setStyle = new Function<Boolean>(this, id++, BooleanFactory.factory);
		this.getStyle = new Function<Integer>(this, id++, IntegerFactory.factory);
		this.containsElement = new Function<Boolean>(this, id++, BooleanFactory.factory);
		// A fresh EnumFactory is built from NK_ComparisonResult.values() on every init.
		this.compareTo = new Function<NK_ComparisonResult>(this, id++, new EnumFactory<NK_ComparisonResult>(NK_ComparisonResult.values()));
	}
}
