/*
 * Outcomes of a wait: success, time limit hit, or error.
 */
package com.rentatec.nk.iface;

public enum NK_WaitState
{
  WAIT_SUCCESS,
  WAIT_TIME_LIMIT,
  WAIT_ERROR
}
