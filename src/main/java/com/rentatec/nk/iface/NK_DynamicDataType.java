package com.rentatec.nk.iface;

/**
 * Enumeration of dynamic data types.
 */
public enum NK_DynamicDataType
{
  /**
   * Speed cameras
   */
  DATA_SPEED_CAMERAS,
}
