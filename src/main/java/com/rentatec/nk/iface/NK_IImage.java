package com.rentatec.nk.iface;

import java.nio.ByteBuffer;

/**
Interface encapsulating image data.
*/
public interface NK_IImage extends NK_IObject
{
  /**
   * Gets the image format for the image data.
   */
  public NK_ImageFormat getFormat();

  /**
   * Gets the size in pixels.
   */
  public NK_ScreenCoordinates getSize();

  /**
   * Gets the image data.
   */
  public ByteBuffer getData();

}
