package com.rentatec.nk.iface;

/**
 * Result codes for guidance.
 *
 */
public enum NK_GuidanceResultCode
{
  /**
   * Guidance has finished without any errors.
   */
  GUIDANCE_SUCCESS,

  /**
   * The guidance process has finished with a generic error.
   */
  GUIDANCE_GENERIC_ERROR,
}
