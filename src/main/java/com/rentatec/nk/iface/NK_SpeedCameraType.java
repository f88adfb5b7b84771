/*
 * Kinds of speed camera, ending with a catch-all unknown kind.
 */
package com.rentatec.nk.iface;

public enum NK_SpeedCameraType
{
  CAMERA_SPEED,
  CAMERA_RED_LIGHT,
  CAMERA_DISTANCE,
  CAMERA_WEIGHT,
  CAMERA_TRAFFIC_CHECK,
  CAMERA_ALCOHOL,
  CAMERA_UNKNOWN
}
