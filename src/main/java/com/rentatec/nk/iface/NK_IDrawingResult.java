package com.rentatec.nk.iface;

/**
Result container for drawing.
*/
public interface NK_IDrawingResult extends NK_IObject
{
  /**
   * Gets the image that was drawn.
   */
  public NK_IImage getImage();

  /**
   * Gets the result code for a drawing call.
   */
  public NK_DrawingResultCode getResultCode();
}
