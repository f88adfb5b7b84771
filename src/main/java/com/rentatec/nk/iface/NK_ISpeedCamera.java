package com.rentatec.nk.iface;

/**
 * Reported through NK_IPositionListener.speedCameraDetected. The distance is measured from the
 * start of the current street segment.
 */
public interface NK_ISpeedCamera extends NK_IObject
{
	/**
	 * Gets the coordinates of the speed camera.
	 */
	public NK_Coordinates getCoordinates();
	
	/**
	 * Gets the distance from start of street segment to speed camera.
	 */
	public NK_Distance getDistance();
	
	/**
	 * Gets the speed limit information for the speed camera.
	 */
	public NK_Speed getSpeedLimit();
	
	/**
	 * Gets the type of the speed camera.
	 */
	public NK_SpeedCameraType getType();
}
