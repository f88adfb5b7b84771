/*
 * Client-side map view controller that turns each sizing, positioning, zoom, scroll, tilt and
 * rotation call into a call on a per-operation Function object. Setters and actions pack their
 * arguments into an ArgumentList in parameter order and return the Boolean the Function yields;
 * getters return the decoded coordinates, bounding box or float. init, which must run before any
 * other call, creates the twenty-six Functions with ids numbered from zero in declaration order. A
 * static factory creates blank instances.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_IBoundingBox;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

import java.io.DataInputStream;
import java.io.IOException;

public class ViewControl extends ObjectBase implements NK_IViewControl {
	public static ResultFactory<ViewControl> factory = new Factory();

	/**
	 * All twenty-six handles remain null until init assigns them, so any operation called earlier
	 * throws NullPointerException.
	 */
	private Function<Boolean> setSize;
	private Function<NK_ScreenCoordinates> getSize;
	private Function<Boolean> setCenter;
	private Function<NK_ScreenCoordinates> getCenter;
	private Function<Boolean> setPosition;
	private Function<Boolean> setPositionScreenCoordinates;
	private Function<NK_Coordinates> getPosition;
	private Function<NK_Coordinates> getPositionScreenCoordinates;
	private Function<Boolean> setBoundingBox;
	private Function<BoundingBox> createBoundingBox;
	private Function<Boolean> setResolution;
	private Function<Float> getResolution;
	private Function<Boolean> setPerspectiveAngle;
	private Function<Float> getPerspectiveAngle;
	private Function<Boolean> setRotationAngle;
	private Function<Float> getRotationAngle;
	private Function<Boolean> scrollUp;
	private Function<Boolean> scrollDown;
	private Function<Boolean> scrollLeft;
	private Function<Boolean> scrollRight;
	private Function<Boolean> zoomIn;
	private Function<Boolean> zoomOut;
	private Function<Boolean> tiltBackward;
	private Function<Boolean> tiltForward;
	private Function<Boolean> rotateLeft;
	private Function<Boolean> rotateRight;

	@Override
	public int getClassId() {
		return InterfaceId.IF_VIEWCONTROL.ordinal();
	}
	
	@Override
	public int getObjectId() {
		// Only delegates to the superclass, so the id is the one ObjectBase holds.
		return super.getObjectId();
	}
	
	@Override
	public boolean setSize(NK_ScreenCoordinates size) {
		// A fresh list per call keeps one call's arguments from leaking into the next.
		ArgumentList args = new ArgumentList();
		args.add(size);
		return setSize.query(args);
	}

	@Override
	public NK_ScreenCoordinates getSize() {
		return getSize.query();
	}

	@Override
	public boolean setCenter(NK_ScreenCoordinates coords) {
		ArgumentList args = new ArgumentList();
		args.add(coords);
		return setCenter.query(args);
	}

	@Override
	public NK_ScreenCoordinates getCenter() {
		return getCenter.query();
	}

	@Override
	public boolean setPosition(NK_Coordinates position) {
		ArgumentList args = new ArgumentList();
		args.add(position);
		return setPosition.query(args);
	}

	@Override
	public boolean setPosition(NK_Coordinates position, NK_ScreenCoordinates coords) {
		ArgumentList args = new ArgumentList();
		args.add(position);
		args.add(coords);
		// Dispatches to id 5, while the single-argument overload uses id 4.
		return setPositionScreenCoordinates.query(args);
	}

	@Override
	public NK_Coordinates getPosition() {
		return getPosition.query();
	}

	@Override
	public NK_Coordinates getPosition(NK_ScreenCoordinates coords) {
		ArgumentList args = new ArgumentList();
		args.add(coords);
		return getPositionScreenCoordinates.query(args);
	}

	@Override
	public boolean setBoundingBox(NK_IBoundingBox box) {
		ArgumentList args = new ArgumentList();
		args.add(box);
		return setBoundingBox.query(args);
	}

	@Override
	public NK_IBoundingBox createBoundingBox() {
		return createBoundingBox.query();
	}

	@Override
	public boolean setResolution(float resolution) {
		ArgumentList args = new ArgumentList();
		args.add(resolution);
		return setResolution.query(args);
	}

	@Override
	public float getResolution() {
		// The Float result is unboxed, so a null from query() throws NullPointerException;
		// getPerspectiveAngle and getRotationAngle work the same way.
		return getResolution.query();
	}

	@Override
	public boolean setPerspectiveAngle(float angle) {
		ArgumentList args = new ArgumentList();
		args.add(angle);
		return setPerspectiveAngle.query(args);
	}

	@Override
	public float getPerspectiveAngle() {
		return getPerspectiveAngle.query();
	}

	@Override
	public boolean setRotationAngle(float angle) {
		ArgumentList args = new ArgumentList();
		args.add(angle);
		return setRotationAngle.query(args);
	}

	@Override
	public float getRotationAngle() {
		return getRotationAngle.query();
	}

	@Override
	public boolean scrollUp() {
		// This takes no arguments and only returns the Boolean result, as do the other scroll,
		// zoom, tilt and rotate actions below.
		return scrollUp.query();
	}

	@Override
	public boolean scrollDown() {
		return scrollDown.query();
	}

	@Override
	public boolean scrollLeft() {
		return scrollLeft.query();
	}

	@Override
	public boolean scrollRight() {
		return scrollRight.query();
	}

	@Override
	public boolean zoomIn() {
		return zoomIn.query();
	}

	@Override
	public boolean zoomOut() {
		return zoomOut.query();
	}

	@Override
	public boolean tiltBackward() {
		return tiltBackward.query();
	}

	@Override
	public boolean tiltForward() {
		return tiltForward.query();
	}

	@Override
	public boolean rotateLeft() {
		return rotateLeft.query();
	}

	@Override
	public boolean rotateRight() {
		return rotateRight.query();
	}

	@Override
	public void init(ClientControl c, DataInputStream in) throws IOException {
		// The superclass is set up before any Function is built because each Function receives
		// this object.
		super.init(c, in);

		// Unlike TrafficMessage, numbering starts at a local zero, so ids do not depend on any
		// superclass counter.
		int id = 0;

		// The ids follow statement order: setSize 0, getSize 1, and so on through
		// createBoundingBox 9 and rotateRight 25; reordering or inserting a line shifts every
		// later id.
		setSize = new Function<Boolean>(this, id++, BooleanFactory.factory);
		getSize = new Function<NK_ScreenCoordinates>(this, id++, ScreenCoordinates.factory);
		setCenter = new Function<Boolean>(this, id++, BooleanFactory.factory);
		getCenter = new Function<NK_ScreenCoordinates>(this, id++, ScreenCoordinates.factory);
		setPosition = new Function<Boolean>(this, id++, BooleanFactory.factory);
		setPositionScreenCoordinates = new Function<Boolean>(this, id++, BooleanFactory.factory);
		getPosition = new Function<NK_Coordinates>(this, id++, Coordinates.factory);
		getPositionScreenCoordinates = new Function<NK_Coordinates>(this, id++, Coordinates.factory);
		setBoundingBox = new Function<Boolean>(this, id++, BooleanFactory.factory);
		// Declared with the concrete BoundingBox so BoundingBox.factory can build it, while
		// createBoundingBox returns it as NK_IBoundingBox.
		createBoundingBox = new Function<BoundingBox>(this, id++, BoundingBox.factory);
		setResolution = new Function<Boolean>(this, id++, BooleanFactory.factory);
		getResolution = new Function<Float>(this, id++, FloatFactory.factory);
		setPerspectiveAngle = new Function<Boolean>(this, id++, BooleanFactory.factory);
		getPerspectiveAngle = new Function<Float>(this, id++, FloatFactory.factory);
		setRotationAngle = new Function<Boolean>(this, id++, BooleanFactory.factory);
		getRotationAngle = new Function<Float>(this, id++, FloatFactory.factory);
		scrollUp = new Function<Boolean>(this, id++, BooleanFactory.factory);
		scrollDown = new Function<Boolean>(this, id++, BooleanFactory.factory);
		scrollLeft = new Function<Boolean>(this, id++, BooleanFactory.factory);
		scrollRight = new Function<Boolean>(this, id++, BooleanFactory.factory);
		zoomIn = new Function<Boolean>(this, id++, BooleanFactory.factory);
		zoomOut = new Function<Boolean>(this, id++, BooleanFactory.factory);
		tiltBackward = new Function<Boolean>(this, id++, BooleanFactory.factory);
		tiltForward = new Function<Boolean>(this, id++, BooleanFactory.factory);
		rotateLeft = new Function<Boolean>(this, id++, BooleanFactory.factory);
		rotateRight = new Function<Boolean>(this, id++, BooleanFactory.factory);
	}
	
	private static class Factory extends ObjectFactory<ViewControl> {
		@Override
		public ViewControl create() {
			// Returns an uninitialised view; its init must run before any operation is used.
			return new ViewControl();
		}
	}
}
