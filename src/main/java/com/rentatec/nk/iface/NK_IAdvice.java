package com.rentatec.nk.iface;

/**
Represents an advice.
*/
public interface NK_IAdvice extends NK_IObject
{
  /** Returns the distance to this advice in <unit>. Returns null if it was not possible to
   * calculate this distance (e.g. guidance paused or no gps position) */
  public NK_Distance getDistanceToTarget();

  /** Returns the time remaining to the advice
   * @exception NK_Error
   */
  public NK_Time getTimeToTarget();

  /** Returns the road number on which the advice has to be executed. If the number is longer than 5 chars, an empty string is returned. */
  public String getRoadNumber();

  /** Name which may appear as "good memory joggler".
   * Also contains other caption stuff, e.g. for <I>Drive onto autobahn</I>. */
  public String getStreetName();   

  /** Returns name of city on which this advice takes place. */
  public String getCityName();

  /** Returns exit number */
  public String getExitNumber();

  /** Returns coordinates for this advice (latitude and longitude in Nano-degrees) */
  public NK_Coordinates getCoordinates();

  /** Returns SchematicView of the advice */
  public NK_ISchematicView getSchematicView();
}
