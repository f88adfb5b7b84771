/*
 * Client-side proxy for an advice object: each getter forwards to a Function that init binds to
 * this object under a sequential id, and the factory passed with it decodes the reply into a
 * distance, time, string, coordinates or schematic view. The Function fields stay null until init
 * runs, so init must complete before any getter is called. Advice.factory lets other proxies, such
 * as AdviceContext.getAdvice, produce Advice results.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IAdvice;
import com.rentatec.nk.iface.NK_ISchematicView;
import com.rentatec.nk.iface.NK_Time;

import java.io.DataInputStream;
import java.io.IOException;

public class Advice extends ObjectBase implements NK_IAdvice
{
  /**
   * Shared by every Function whose result is an Advice; it hands out fresh instances that have not
   * yet been through init.
   */
  public static ResultFactory<Advice> factory = new Factory();

  private Function<NK_Distance> getDistanceToTarget;
  private Function<NK_Time> getTimeToTarget;
  private Function<String> getStreetName;
  private Function<String> getRoadNumber;
  private Function<String> getCityName;
  private Function<String> getExitNumber;
  private Function<NK_Coordinates> getCoordinates;
  private Function<SchematicView> getSchematicView;
  
  @Override
  public int getClassId()
  {
    return InterfaceId.IF_ADVICE.ordinal();
  }
  
  @Override
  public int getObjectId()
  {
    return super.getObjectId();
  }
  
  public NK_Distance getDistanceToTarget()
  {
    return getDistanceToTarget.query();
  }
  
  public NK_Time getTimeToTarget()
  {
    return getTimeToTarget.query();
  }
  
  public String getStreetName()
  {
    return getStreetName.query();
  }
  
  public String getRoadNumber()
  {
    return getRoadNumber.query();
  }
  
  public String getCityName()
  {
    return getCityName.query();
  }
  
  public String getExitNumber()
  {
    return getExitNumber.query();
  }
  
  public NK_Coordinates getCoordinates()
  {
    return getCoordinates.query();
  }
  
  public NK_ISchematicView getSchematicView()
  {
    return getSchematicView.query();
  }
  
  public void init(ClientControl control, DataInputStream stream) throws IOException
  {
    // The base class receives the control and stream before any Function is bound to this object.
    super.init(control, stream);
    // Ids are positional: getDistanceToTarget is 0 and getSchematicView is 7, so inserting or
    // reordering a line changes the id of every later Function.
    int id = 0;
    getDistanceToTarget = new Function<NK_Distance>(this, id ++, Distance.factory);
    getTimeToTarget = new Function<NK_Time>(this, id ++, Time.factory);
    getStreetName = new Function<String>(this, id ++, StringFactory.factory);
    getRoadNumber = new Function<String>(this, id ++, StringFactory.factory);
    getCityName = new Function<String>(this, id ++, StringFactory.factory);
    getExitNumber = new Function<String>(this, id ++, StringFactory.factory);
    getCoordinates = new Function<NK_Coordinates>(this, id ++, Coordinates.factory);
    getSchematicView = new Function<SchematicView>(this, id ++, SchematicView.factory);
  }
  
  private static class Factory extends ObjectFactory<Advice>
  {
    public Advice create()
    {
      return(new Advice());
    }
  }
}
