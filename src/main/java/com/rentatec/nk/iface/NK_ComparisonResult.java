package com.rentatec.nk.iface;

/**
 * Results for several comparisons
 */
public enum NK_ComparisonResult
{
  /**
   * The compared things are not applicable to each other (null pointers, invalid objects etc.)
   */
  COMPARE_INAPPLICABLE,

  /**
   * The objects are equivalent.
   */
  COMPARE_EQUIVALENT,

  /**
   * The left value is less than the right one.
   */
  COMPARE_LESS,

  /**
   * The left value is greater than the right one.
   */
  COMPARE_GREATER,
}
