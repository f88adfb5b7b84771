package com.rentatec.nk.iface;

/** Base interface for all content elements.
Content elements may be visited by an instance of NK_IContentVisitor if call its accept method. */
public interface NK_IContentElement extends NK_IObject
{
  /** Method to accept a NK_IContentVisitor. */
  public boolean accept(NK_IContentVisitor visitor);
}
