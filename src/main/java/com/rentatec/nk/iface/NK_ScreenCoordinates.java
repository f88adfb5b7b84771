package com.rentatec.nk.iface;

/**
Object that holds a point or a size on the screen in pixels
*/
public class NK_ScreenCoordinates
{
  /**
   * As a point, x is the column and y the row. As a size, they are the width and height.
   */
  public NK_ScreenCoordinates(int x, int y)
  {
    _x = x;
    _y = y;
  }

  /** Returns the column (or the width) */
  public int getX()
  {
    return _x;
  }

  /** Returns the row (or the height) */
  public int getY()
  {
    return _y;
  }

  private int _x;
  private int _y;
}
