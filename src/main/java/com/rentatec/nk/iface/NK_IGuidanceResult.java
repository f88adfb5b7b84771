package com.rentatec.nk.iface;

/**
 * Result container for guidance.
 */
public interface NK_IGuidanceResult extends NK_IObject {
  /**
     * Returns the result code of the guidance.
     */
	  public NK_GuidanceResultCode getResultCode(); 

  /**
   * Returns the reason why guidance has terminated.
   */
  public NK_TerminationReason getTerminationReason();
}
