package com.rentatec.nk.iface;

/**
This interface represents a visitor for a render tree.
It has a basis method for all type of leaves and containers within a render tree.
*/
public interface NK_IContentVisitor 
{
  /** Visits a table */
  public boolean visit(NK_ITable param0);
  
  /** Visits a image element. */
  public boolean visit(NK_IImageElement param0);
  
  /** Visits a text element. */
  public boolean visit(NK_ITextElement param0);
  
  /** Visits a container. */
  public boolean visit(NK_IContainer param0);
}
