/*
 * Conditions a speed limit can depend on, or none.
 */
package com.rentatec.nk.iface;

public enum NK_SpeedLimitDependency
{
  DEPEND_NOT_APPLICABLE,
  DEPEND_SCHOOL,
  DEPEND_RAIN,
  DEPEND_SNOW,
  DEPEND_TIME,
  DEPEND_SEASON,
  DEPEND_LANE
}
