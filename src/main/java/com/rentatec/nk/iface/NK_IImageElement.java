package com.rentatec.nk.iface;

/**
This interface represents an image element within a render tree.
It contains an image.
*/
public interface NK_IImageElement extends NK_IContentElement
{
  /** Returns the contained image. */
  public NK_IImage getImage();
}
