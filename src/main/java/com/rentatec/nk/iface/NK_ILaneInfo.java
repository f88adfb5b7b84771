package com.rentatec.nk.iface;

/**
 * This class represents information about lanes together with routing information.
 */
public interface NK_ILaneInfo extends NK_IObject
{
  /**
   * Gets the number of rows.
   * @return row count
   */
  public int getRowCount();

  /**
   * Gets the number of columns.
   * @return column count
   */
  public int getColumnCount();

  /**
   * Returns the lane object at the given indices.
   */
  public NK_ILane getLane(int row, int column);

  /**
   * Returns the index of the active row.
   */
  public int getActiveRow();

}
