package com.rentatec.nk.iface;

/**
 * Represents options for auto map display.
 */
public interface NK_IAutoMapOptions extends NK_IObject
{
  /**
   * Gets the relative position for the position indicator.
   */
  public NK_MapAlignment getMapAlignment();

  /**
   * Sets the relative position of the position indicator in the map.
   * @param param0 desired alignment
   * @return success (currently this cannot fail)
   */
  public boolean setMapAlignment(NK_MapAlignment param0);

  /**
   * Gets the map orientation setting.
   */
  public NK_MapOrientation getMapOrientation();

  /**
   * Sets the map orientation.
   * @param param0 desired orientation setting
   * @return success (currently this cannot fail)
   */
  public boolean setMapOrientation(NK_MapOrientation param0);

  /**
   * Gets the auto map refresh mode.
   */
  public NK_RefreshMode getRefreshMode();

  /**
   * Sets the auto map refresh mode.
   * @param param0 desired refresh mode
   * @return success (currently this cannot fail)
   */
  public boolean setRefreshMode(NK_RefreshMode param0);

}
