/*
 * Reasons for termination: final target reached, on request, or error.
 */
package com.rentatec.nk.iface;

public enum NK_TerminationReason
{
  TERMINATE_FINAL_TARGET,
  TERMINATE_REQUEST,
  TERMINATE_ERROR
}
