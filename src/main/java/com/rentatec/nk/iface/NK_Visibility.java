/*
 * Three visibility levels: fully, partly or not visible.
 */
package com.rentatec.nk.iface;

public enum NK_Visibility
{
  VISIBILITY_TRUE,
  VISIBILITY_PARTIAL,
  VISIBILITY_FALSE
}
