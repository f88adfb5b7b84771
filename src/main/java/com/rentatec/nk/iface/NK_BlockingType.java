package com.rentatec.nk.iface;

/**
 * Represents the reason for a road/route blocking.
 */
public enum NK_BlockingType
{
  /**
   * The road is blocked ahead, e.g. by a flooding.
   */
  BLOCKING_AHEAD,

  /**
   * The road is blocked according to TMC data.
   */
  BLOCKING_TMC,
}
