/*
 * Kinds of schematic view: general, roundabout, U-turn, and destination ahead, left or right.
 */
package com.rentatec.nk.iface;

public enum NK_SchematicViewType
{
  SCHEMATIC_GENERAL,
  SCHEMATIC_ROUNDABOUT_LEFT,
  SCHEMATIC_ROUNDABOUT_RIGHT,
  SCHEMATIC_UTURN_LEFT,
  SCHEMATIC_UTURN_RIGHT,
  SCHEMATIC_DESTINATION_AHEAD,
  SCHEMATIC_DESTINATION_LEFT,
  SCHEMATIC_DESTINATION_RIGHT
}
