/*
 * Speed as an integer value plus measurement unit, fixed at construction; ArgumentList sends the
 * value, then the unit's ordinal.
 */
package com.rentatec.nk.iface;

public class NK_Speed
{
  private int value;
  private NK_MeasurementUnit unit;
  
  public NK_Speed(int value, NK_MeasurementUnit unit)
  {
    this.value = value;
    this.unit = unit;
  }
  
  public int getValue()
  {
    return value;
  }
  
  public NK_MeasurementUnit getUnit()
  {
    return unit;
  }
}
