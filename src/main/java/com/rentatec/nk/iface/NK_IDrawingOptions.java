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
   * @param param0 object of which the display flag shall be changed
   * @param param1 display flag
   */
  public boolean setVisibility(NK_DisplayElement param0, boolean param1);

  /**
   * Returns if the given display element is visible.
   * @param param0 object being queried for its visibility
   * @return true if visible, otherwise false
   */
  public boolean getVisibility(NK_DisplayElement param0);

  /**
   * For increased comfort, NaviKernel may be configured by the application integrator to aggregate
   * similar or duplicate map objects. These options change the appearance of the map in several
   * levels of scale, namely the filtering of POI groups, of street names and maybe of other objects.
   * @param param0 desired POI density
   */
  public boolean setPoiDensity(NK_PoiDensity param0);

  /**
   * Gets the current filter options for POI aggregation, street names etc.
   */
  public NK_PoiDensity getPoiDensity();

  /**
   * The MapStyle of the Drawing Engine may change the general drawing method for many
   * map contents like POIs, symbols, background color.
   * @param param0 map style
   */
  public boolean setMapStyle(NK_MapStyle param0);

  /**
   * Gets the currently selected map style.
   */
  public NK_MapStyle getMapStyle();

  /**
   * Determines how the view parameter with respect to the vehicle position shall be specified.
   * @param param0 render mode
   */
  public boolean setRenderMode(NK_RenderMode param0);

  /**
   * Gets the currently selected render mode.
   */
  public NK_RenderMode getRenderMode();

}
