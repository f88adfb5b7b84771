package com.rentatec.nk.iface;

/**
Simple class to handle corridor data
*/
public class NK_Corridor
{
  /**
   * The half width is measured from the reference point to one edge, so the full corridor width is
   * twice this value.
   */
  public NK_Corridor(NK_Distance length, NK_Distance halfWidth)
  {
    _length = length;
    _halfWidth = halfWidth;
  }

  /** Returns the length of the corridor */
  public NK_Distance getLength()
  {
    return _length;
  }

  /** Returns the "half width" of the corridor (the distance from the reference pt to the outer edge) */
  public NK_Distance getHalfWidth()
  {
    return _halfWidth;
  }

  private NK_Distance _length;
  private NK_Distance _halfWidth;
}
