package com.rentatec.nk.iface;

/**
Interface for receiving the results of drawing requests sent to DrawingEngine.
*/
public interface NK_IDrawingListener extends NK_IListenerBase
{
  /**
    * Method called by the DrawingEngine when the drawing session has finished.
    * This method is called from within the drawing thread. You may peek other data, e.g. location, but you may not call methods
    * on that engine or other engines nor change databases nor send data to the remote broker.
    * @param result specifies the image output
    */
  public void drawingFinished(NK_IDrawingResult result);

  /**
    * Called by the DrawingEngine when the drawing session has started.
    */
  public void drawingStarted();
}
