package com.rentatec.nk.iface;

/**
Object that holds a time of day or a duration
*/
public class NK_Time
{
  /**
   * Each field is stored as passed, with no carry between them. For example, 90 minutes stays 90
   * minutes, not 1 hour 30.
   */
  public NK_Time(int hour, int minute, int second, int millisecond)
  {
    _hour = hour;
    _minute = minute;
    _second = second;
    _millisecond = millisecond;
  }

  /** Returns the hours */
  public int getHour()
  {
    return _hour;
  }

  /** Returns the minutes */
  public int getMinute()
  {
    return _minute;
  }

  /** Returns the seconds */
  public int getSecond()
  {
    return _second;
  }

  /** Returns the milliseconds */
  public int getMillisecond()
  {
    return _millisecond;
  }

  private int _hour;
  private int _minute;
  private int _second;
  private int _millisecond;
}
