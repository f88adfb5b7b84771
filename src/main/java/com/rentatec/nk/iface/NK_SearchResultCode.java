/*
 * Outcomes a search can report: success, end of results, or a failure.
 */
package com.rentatec.nk.iface;

public enum NK_SearchResultCode
{
  SEARCH_SUCCESS,
  SEARCH_NO_MORE_RESULTS,
  SEARCH_ABORTED,
  SEARCH_NOT_ENOUGH_MEMORY,
  SEARCH_GENERIC_ERROR
}
