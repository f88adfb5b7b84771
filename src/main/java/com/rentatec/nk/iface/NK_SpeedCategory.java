/*
 * Road classes a speed can be categorised under.
 */
package com.rentatec.nk.iface;

public enum NK_SpeedCategory
{
  CATEGORY_MOTORWAY,
  CATEGORY_RURAL_ROADS,
  CATEGORY_URBAN_ROADS
}
