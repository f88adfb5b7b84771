package com.rentatec.nk.iface;

/**
Object that holds a calendar date
*/
public class NK_Date
{
  /**
   * No range is checked; the values are stored as passed.
   */
  public NK_Date(int year, int month, int day)
  {
    _year = year;
    _month = month;
    _day = day;
  }

  /** Returns the year */
  public int getYear()
  {
    return _year;
  }

  /** Returns the month */
  public int getMonth()
  {
    return _month;
  }

  /** Returns the day of the month */
  public int getDay()
  {
    return _day;
  }

  private int _year;
  private int _month;
  private int _day;
}
