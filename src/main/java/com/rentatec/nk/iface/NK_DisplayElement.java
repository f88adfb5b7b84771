package com.rentatec.nk.iface;

/**
 * Enum for visible elements in the map.
 * A map display device is able to suppress certain maps elements in the rendered map images.
 */
public enum NK_DisplayElement
{
  /**
   * Include or exclude POIs from display.
   * When this option is disabled, even the icons surrounding a location target will not be shown.
   */
  ELEMENT_POIS,

  /**
   * Show POI labels.
   */
  ELEMENT_POI_LABELS,

  /**
   * Show street names.
   */
  ELEMENT_STREET_NAMES,

  /**
   * Show city names.
   */
  ELEMENT_CITY_NAMES,

  /**
   * Show the position indicator.
   */
  ELEMENT_POSITION_INDICATOR,

  /**
   * Show the "raw" position indicator.
   * This case, the position indicator is shown only when the vehicle is standing still.
   * When driving along a road, the position indicator will orient to the street and add an offset for smooth slidings of the position arrow.
   * If the vehicle is standing still, but GPS data is available, however, it is convenient to show the position indicator in a static position.
   * This will help keeping the position arrow in the right lane, even if the vehicle positioning was not a hundred percent accurate (as usual).
   * On default, the position indicator displays this raw position in a separate color.
   * On default, this option is turned off, the position indicator will orient to the target only.
   */
  ELEMENT_RAW_POSITION_INDICATOR,

  /**
   * Show the traffic icon in map
   */
  ELEMENT_TMC_INITIAL,

  /**
   * Show the one way arrows in map
   */
  ELEMENT_ONEWAY_ARROW,

  /**
   * Show the landmarks of the tracks
   */
  ELEMENT_LANDMARKS,

  /**
   * Show the city models in map
   */
  ELEMENT_CITY_MODELS,
}
