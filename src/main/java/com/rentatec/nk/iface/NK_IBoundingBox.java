package com.rentatec.nk.iface;

/**
Bounding box in geographic coordinates.
*/
public interface NK_IBoundingBox extends NK_IObject
{
  /** Returns the center of this box. */
  public NK_Coordinates getCenter();

  /**
   * Scales the boundingBox by a given factor. The scaling changes the size of the bounding box with respect to its center.
   * @param factor scaling factor
   * @return false if scaling is impossible (NAN or 'dividing by zero')
   */
  public boolean scale(float factor);

  /**
   * Merges this box with another one, to form a potentially larger box which encloses both boxes.
   * @param box the bounding box to be merged into this one
   * @return false if something was wrong with the given box
   */
  public boolean merge(NK_IBoundingBox box);
}
