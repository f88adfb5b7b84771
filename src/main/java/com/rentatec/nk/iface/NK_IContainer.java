package com.rentatec.nk.iface;

/**
This interface represents a container within a render tree.
It has a number of child NK_IContentElement instances.
*/
public interface NK_IContainer extends NK_IContentElement
{
  /** Returns the number of sub elements in this container. */
  public int getCount();

  /** Returns the child element with the given index. The first element has index 0. */
  public NK_IContentElement getElement(int index);
}
