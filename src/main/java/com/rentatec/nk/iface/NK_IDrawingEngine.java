package com.rentatec.nk.iface;

/**
 * Drawing engine.
 */
public interface NK_IDrawingEngine extends NK_IObject
{
  /**
   * Gets the view control interface.
   * The view control allows to set the map display region using position objects.
   * These positin objects may be obtained by searchers or geographic requests.
   * @return @n view control interface if success, otherwise null
   */
  public NK_IViewControl getViewControl();

  /**
    * Gets a set of modifiable display options.
    */
  public NK_IDrawingOptions getDrawingOptions();

  /**
    * Gets a set of automatic map view options.
    */
  public NK_IAutoMapOptions getAutoMapOptions();

  /**
   * Sends the specified custom data to drawing engine.
   * @param data string to be passed to DE
   */
  public boolean setCustomData(String data);

  /**
    * Forces the drawing engine to redraw the image next time a map update is performed (e.g. by
    * background task).
    * Don't call this method too often, e.g. not more than once per second! Every redraw imposes much
    * processing overhead. If NSA_MAP is set, this method will also stop the refresh process and
    * trigger a higher-priority drawing process on a temporary view.
    * @return success (currently this cannot fail)
    */
  public boolean redraw();

  /**
   * Attaches the given listener to this drawing engine.
   */
  public boolean attachListener(NK_ImageType imageType, NK_IDrawingListener listener);

  /**
   * Detaches the given listener from this drawing engine.
   * @param imageType NK_ImageType
   * @param listener existing listener to remove
   */
  public boolean detachListener(NK_ImageType imageType, NK_IDrawingListener listener);

}
