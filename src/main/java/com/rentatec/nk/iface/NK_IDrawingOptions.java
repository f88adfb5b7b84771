package com.rentatec.nk.iface;

/**
 * Represents a set of map display options.
 */
public interface NK_IDrawingOptions extends NK_IObject
{
  /**
   * Switches single display objects of the map on or off. This is useful e.g. if the location at the
   * target of a route should remain and the vicinity information of the surrounding
   * POI icons are not necessary any more, or if one requires a street-accurate location of a user, but
   * street names don't seem to be important.
   * @param element object of which the display flag shall be changed
   * @param visible display flag
   */
  public boolean setVisibility(NK_DisplayElement element, boolean visible);

  /**
   * Returns if the given display element is visible.
   * @param element object being queried for its visibility
   * @return true if visible, otherwise false
   */
  public boolean getVisibility(NK_DisplayElement element);

  /**
   * For increased comfort, NaviKernel may be configured by the application integrator to aggregate
   * similar or duplicate map objects. These options change the appearance of the map in several
   * levels of scale, namely the filtering of POI groups, of street names and maybe of other objects.
   * @param poiDensity desired POI density
   */
  public boolean setPoiDensity(NK_PoiDensity poiDensity);

  /**
   * Gets the current filter options for POI aggregation, street names etc.
   */
  public NK_PoiDensity getPoiDensity();

  /**
   * The MapStyle of the Drawing Engine may change the general drawing method for many
   * map contents like POIs, symbols, background color.
   * @param style map style
   */
  public boolean setMapStyle(NK_MapStyle style);

  /**
   * Gets the currently selected map style.
   */
  public NK_MapStyle getMapStyle();

  /**
   * Determines how the view parameter with respect to the vehicle position shall be specified.
   * @param mode render mode
   */
  public boolean setRenderMode(NK_RenderMode mode);

  /**
   * Gets the currently selected render mode.
   */
  public NK_RenderMode getRenderMode();

}
