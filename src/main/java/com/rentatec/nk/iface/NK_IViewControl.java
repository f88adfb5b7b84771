package com.rentatec.nk.iface;

/**
 * View controls are the essential way to manipulate the different views used to draw NaviKernel´s maps. Each kernel´s {@link NK_IDrawingEngine} provides a number of different view controls configured for defaults but feel free to adapt these to your special needs. You can get a list of view controls for every implemented drawing engine. 
 */
public interface NK_IViewControl extends NK_IObject
{
	/**
	 * Creates a NK_IBoundingBox which defines the boundaries of the view.
	 */
	public NK_IBoundingBox createBoundingBox();
	
	/**
	 * Gets the center position of the view control.
	 */
	public NK_ScreenCoordinates getCenter();
	
	/**
	 * Gets the perspective angle of the view control.
	 */
	public float getPerspectiveAngle();
	
	/**
	 * Gets the position of the view control, which is the geographical position the view control is aligned to.
	 */
	public NK_Coordinates getPosition();
	
	/**
	 * Gets the geographical position for a screen coordinate.
	 */
	public NK_Coordinates getPosition(NK_ScreenCoordinates coordinates);
	
	/**
	 * Gets the current resolution of the view control, which is the ratio between screen size and real map measure.
	 */
	public float getResolution();
	
	/**
	 * Gets the rotation angle of the view control.
	 */
	public float getRotationAngle();

	/**
	 * Gets the size of the defined view port of the view control.
	 */
	public NK_ScreenCoordinates getSize();
	
	/**
	 * Requests a rotation left around the rotation point.
	 */ 
	public boolean rotateLeft();
	
	/**
	 * Requests a rotation right around the rotation point.
	 */
	public boolean rotateRight();
	
	/**
	 * Scrolls down by a certain amount, depending on the internal scroll parameters and the view control´s scrollspeed of the GUI.
	 */
	public boolean scrollDown();
	
	/**
	 * Scrolls left by a certain amount, depending on the internal scroll parameters and the view control´s scrollspeed of the GUI.
	 */
	public boolean scrollLeft();
	
	/**
	 * Scrolls right by a certain amount, depending on the internal scroll parameters and the view control´s scrollspeed of the GUI.
	 */
	public boolean scrollRight();
	
	/**
	 * Scrolls up by a certain amount, depending on the internal scroll parameters and the view control´s scrollspeed of the GUI.
	 */
	public boolean scrollUp();
	
	/**
	 * Sets the bounding box of the view.
	 */
	public boolean setBoundingBox(NK_IBoundingBox boundingBox);
	
	/**
	 * Sets the center of the view control.
	 */
	public boolean setCenter(NK_ScreenCoordinates center);
	
	/**
	 * Sets the perspective angle of the view control.
	 */
	public boolean setPerspectiveAngle(float angle);
	
	/**
	 * Sets a new position for a view control without restriction.
	 */
	public boolean setPosition(NK_Coordinates position);

	/**
	 * Sets range limit between the new position for a view control and the current position.
	 */
	public boolean setPosition(NK_Coordinates position, NK_ScreenCoordinates range);
	
	/**
	 * Sets the current resolution of the view control, which is the ratio between screen size and real map measure.
	 */
	public boolean setResolution(float resolution);
	
	/**
	 * Sets the rotation angle of the view control.
	 */
	public boolean setRotationAngle(float angle);
	
	/**
	 * Sets the size of the defined view port of the view control.
	 */
	public boolean setSize(NK_ScreenCoordinates size);
	
	/**
	 * Requests a tilt backwards around the rotation point.
	 */
	public boolean tiltBackward();
	
	/**
	 * Requests a tilt forward around the rotation point.
	 */
	public boolean tiltForward();
	
	/**
	 * Requests a zoom into the current view center.
	 */
	public boolean zoomIn();
	
	/**
	 * Requests a zoom out of the current view center.
	 */
	public boolean zoomOut();
}
