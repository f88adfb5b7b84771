package com.rentatec.nk.iface;

/**
Object that holds a traffic distance value together with a given traffic distance unit
*/
public class NK_Distance
{
  /**
   * The value is a whole number in the given unit. ValueFormatter renders UNIT_INVALID as an empty
   * string.
   */
  public NK_Distance(int value, NK_MeasurementUnit unit)
  {
    _value = value;
    _unit = unit;
  }

  /** Returns a value */
  public int getValue()
  {
    return _value;
  }

  /** Returns the corresponding unit */
  public NK_MeasurementUnit getUnit()
  {
    return _unit;
  }

  private int _value;
  private NK_MeasurementUnit _unit;
}
