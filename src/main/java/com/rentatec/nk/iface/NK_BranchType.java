package com.rentatec.nk.iface;

/**
 * The type of branch ahead.
 */
public enum NK_BranchType
{
  /**
   * The navigated road continues this way
   */
  BRANCH_TARGET,

  /**
   * An allowed branch that might be ignored
   */
  BRANCH_ALLOWED,

  /**
   * Forbidden to enter
   */
  BRANCH_FORBIDDEN,
}
