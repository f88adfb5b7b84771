/*
 * Exposes a speed camera's type, coordinates, speed limit and distance. Each getter forwards to a
 * Function created in init with a fixed index and a decoder for the reply. init must run before
 * any getter.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_ISpeedCamera;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_SpeedCameraType;

import java.io.DataInputStream;
import java.io.IOException;

public class SpeedCamera extends ObjectBase implements NK_ISpeedCamera {

	public static ResultFactory<SpeedCamera> factory = new Factory();

	private static class Factory extends ObjectFactory<SpeedCamera> {

		@Override
		public SpeedCamera create() {
			return new SpeedCamera();
		}
	}

	private Function<NK_SpeedCameraType> getType;
	private Function<NK_Coordinates> getCoordinates;
	private Function<NK_Speed> getSpeedLimit;
	private Function<NK_Distance> getDistance;

	@Override
	public int getObjectId() {
		return super.getObjectId();
	}

	@Override
	public int getClassId() {
		// Uses the ordinal of IF_SPEEDCAMERA as the class id.
		return InterfaceId.IF_SPEEDCAMERA.ordinal();
	}

	@Override
	public NK_SpeedCameraType getType() {
		return getType.query();
	}

	@Override
	public NK_Coordinates getCoordinates() {
		return getCoordinates.query();
	}

	@Override
	public NK_Speed getSpeedLimit() {
		// Decoded by Speed.factory, which reads a value int and then a unit ordinal.
		return getSpeedLimit.query();
	}

	@Override
	public NK_Distance getDistance() {
		return getDistance.query();
	}

	@Override
	public void init(ClientControl control, DataInputStream in) throws IOException {
		super.init(control, in);
		int index = 0;
		// Indices are getType 0, getCoordinates 1, getSpeedLimit 2 and getDistance 3. Reordering
		// these lines changes which index each getter uses.
		getType = new Function<NK_SpeedCameraType>(this, index++, new EnumFactory(NK_SpeedCameraType.values()));
		getCoordinates = new Function<NK_Coordinates>(this, index++, Coordinates.factory);
		getSpeedLimit = new Function<NK_Speed>(this, index++, Speed.factory);
		getDistance = new Function<NK_Distance>(this, index++, Distance.factory);
	}

}
