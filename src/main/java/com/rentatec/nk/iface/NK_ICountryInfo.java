package com.rentatec.nk.iface;

/**
 * Represents additional information for a country.
 */
public interface NK_ICountryInfo extends NK_IObject
{
  /**
   * Defines the max allowed speed for the supplied category.
   * @param category speed category
   * @return max allowed speed for the supplied category
   */
  public NK_Speed getSpeedLimit(NK_SpeedCategory category);

  /**
   * Gets the actual drink/drive limit for this country.
   * @return Maximum allowed alcohol content of the blood in related to weight (‰).
   */
  public float getDrinkDriveLimit();

  /**
   * true, if a obliged part of the security equipment of the vehicle includes a reflecting warning vest.
   */
  public boolean safetyVest();

  /**
   * true, if a obliged part of the security equipment of the vehicle includes a towrope.
   */
  public boolean towRope();

  /**
   * true, if a obliged part of the security equipment of the vehicle includes a fire extinguisher.
   */
  public boolean fireExtinguisher();

  /**
   * true, if a obliged part of the security equipment of the vehicle includes a replacement bulb.
   */
  public boolean replacementBulb();

  /**
   * true, if a daytime-running light is obliged
   */
  public boolean daytimeRunningLights();

  /**
   * This info contains several additional information about traffic, safty etc. for one country.
   * @return the additional equipment info for a country
   */
  public String getAdditionalText();
}
