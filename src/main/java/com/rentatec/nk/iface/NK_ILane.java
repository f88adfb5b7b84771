package com.rentatec.nk.iface;

/**
The NK_ILane class represents one traffic lane.
Objects of this class are used in the NK_ILaneInfo class.
*/
public interface NK_ILane extends NK_IObject
{
  /**
   * Determines how the lane divider on the left side will be drawn.
   * @return divider type
   */
  public NK_LaneDivider getLeftDivider();

  /**
   * Indicates whether the route passes over the lane and the direction.
   * @return route flags
   */
  public boolean getRouteFlag();

  /**
   * Indicates which cell in the upper row is the parent of the cell.
   * If there is more than one cell the cell has the same relationship to then this
   * method returns with the smallest index.
   * @return smallest index of parent; -1 if there is none
   */
  public int getParentColumn();

}
