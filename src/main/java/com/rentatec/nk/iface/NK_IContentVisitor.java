package com.rentatec.nk.iface;

/**
This interface represents a visitor for a render tree.
It has a basis method for all type of leaves and containers within a render tree.
*/
public interface NK_IContentVisitor 
{
  /** Visits a table */
  public boolean visit(NK_ITable table);
  
  /** Visits a image element. */
  public boolean visit(NK_IImageElement imageElement);
  
  /** Visits a text element. */
  public boolean visit(NK_ITextElement textElement);
  
  /** Visits a container. */
  public boolean visit(NK_IContainer container);
}
