package com.rentatec.nk.iface;

/**
Object that holds a geographic position, longitude first as on the wire
*/
public class NK_Coordinates
{
  /**
   * Longitude comes first, the reverse of the usual latitude, longitude order: e.g. (8.25, 48.50).
   */
  public NK_Coordinates(float longitude, float latitude)
  {
    _longitude = longitude;
    _latitude = latitude;
  }

  /** Returns the longitude in degrees */
  public float getLongitude()
  {
    return _longitude;
  }

  /** Returns the latitude in degrees */
  public float getLatitude()
  {
    return _latitude;
  }

  private float _longitude;
  private float _latitude;
}
