package com.rentatec.nk.iface;

/**
 * Blocking (TMC event, flooded road)
 */
public interface NK_IBlocking extends NK_IObject
{
  /** Returns the type of the blocking. */
  public NK_BlockingType getType();

  /** Object knows if it shall make itself visible */
  public boolean getVisibility();

  /** Sets the visibility.
   * @param visible desired visibility flag
   * @return success
   */
  public boolean setVisibility(boolean visible);

  /** Returns a bounding box containing the event. Errors are possible. */
  public NK_IBoundingBox createBoundingBox();
}
