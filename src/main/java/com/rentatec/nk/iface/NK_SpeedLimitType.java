/*
 * Kinds of speed limit: regular, advisory, conditional or bumps.
 */
package com.rentatec.nk.iface;

public enum NK_SpeedLimitType
{
  LIMIT_REGULAR,
  LIMIT_ADVISORY,
  LIMIT_DEPENDENT,
  LIMIT_BUMPS
}
