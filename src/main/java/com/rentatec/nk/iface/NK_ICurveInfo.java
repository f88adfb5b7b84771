package com.rentatec.nk.iface;

/**
Represents a traffic sign and/or curve ahead.
*/
public interface NK_ICurveInfo extends NK_IObject
{
  /** 
   * Returns the traffic sign of the projected curve.
   * @return Returns the image containing a representation of the projected curve object.
   */
  public NK_IImage getTrafficSign();
}
