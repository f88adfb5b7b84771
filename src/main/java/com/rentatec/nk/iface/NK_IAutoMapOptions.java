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
   * @param mapAlignment desired alignment
   * @return success (currently this cannot fail)
   */
  public boolean setMapAlignment(NK_MapAlignment mapAlignment);

  /**
   * Gets the map orientation setting.
   */
  public NK_MapOrientation getMapOrientation();

  /**
   * Sets the map orientation.
   * @param mapOrientation desired orientation setting
   * @return success (currently this cannot fail)
   */
  public boolean setMapOrientation(NK_MapOrientation mapOrientation);

  /**
   * Gets the auto map refresh mode.
   */
  public NK_RefreshMode getRefreshMode();

  /**
   * Sets the auto map refresh mode.
   * @param refreshMode desired refresh mode
   * @return success (currently this cannot fail)
   */
  public boolean setRefreshMode(NK_RefreshMode refreshMode);

}
