package com.rentatec.nk.iface;

/**
Represents a text character set
*/
public interface NK_ICharacterSet extends NK_IObject
{
  /**
   * Returns the characters of the set.
   */
  public String getCharacters();
}
