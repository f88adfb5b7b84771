package com.rentatec.nk.iface;

/**
 * Attribute names for NK_Location etc.
 */
public enum NK_AttributeName
{
  /**
   * Name of a country
   */
  NAME_COUNTRY,

  /**
   * ISO code of a country (3 letter).
   */
  NAME_COUNTRY_CODE,

  /**
   * Abbreviation of a region (so far only US States)
   */
  NAME_REGION_ABBREVIATION,

  /**
   * Name of a federal state (e.g. "Bavaria")
   */
  NAME_FEDERAL_STATE,

  /**
   * Name of a district
   */
  NAME_DISTRICT,

  /**
   * Postal code (alphanumeric char.set)
   */
  NAME_POST_CODE,

  /**
   * Name of a city (or part of a city)
   */
  NAME_CITY,

  /**
   * Name of a city district
   */
  NAME_CITY_DISTRICT,

  /**
   * Name of a street / locality (formatted)
   */
  NAME_STREET,

  /**
   * Name of a crossing
   */
  NAME_CROSSING,

  /**
   * House number (alphanumeric char.set)
   */
  NAME_HOUSE_NUMBER,

  /**
   * POI name
   */
  NAME_POI,

  /**
   * Phone number (ASCII char.set)
   */
  NAME_PHONE_NUMBER,
}
