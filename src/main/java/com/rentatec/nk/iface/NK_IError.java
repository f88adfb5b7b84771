package com.rentatec.nk.iface;

/**
Interface for NK errors
*/
public interface NK_IError extends NK_IObject
{
  /** Returns the specific NK_ErrorCode of the error. */
  public NK_ErrorCode getErrorCode();

  /** Returns a localized short error description. */
  public String getErrorMessage();
}
