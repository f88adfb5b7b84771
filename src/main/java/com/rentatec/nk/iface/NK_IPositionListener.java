package com.rentatec.nk.iface;

/**
 * This listener is used to get position information from the kernel such as a position, a speed camera was detected on a street segment, a curve was detected on a street segment.
 */
public interface NK_IPositionListener extends NK_IListenerBase
{
	/**
	 * Notifies listeners about a speed camera on the current street segment.
	 */
	public void speedCameraDetected(NK_ISpeedCamera speedCamera);
	
	/**
	 * Notifies listeners about a curve on the current street segment.
	 */
	public void curveDetected(NK_ICurveInfo curveInfo);

	/**
	 * Notifies listeners about the current position.
	 */
	public void positionUpdated(NK_IPosition position);
}
