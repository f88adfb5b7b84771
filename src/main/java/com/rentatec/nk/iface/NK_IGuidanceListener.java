package com.rentatec.nk.iface;

/**
Interface for receiving and processing navigation results
*/
public interface NK_IGuidanceListener extends NK_IListenerBase
{
  /**
   * Indication of an advice.
   * @param context advice to announce
   */
  public void adviceUpdated(NK_IAdviceContext context);

  /**
   * Called when guidance has started.
   */
  public void guidanceStarted();

  /**
   * Called when guidance has stopped.
   * @param result result
   */
  public void guidanceStopped(NK_IGuidanceResult result);

  /**
   * The avoid process has started.
   * The recalculation is done when guidance has turned into "iddle" state before the destination because of a loss of
   * GPS signal. It may be triggered by other reasons (map data update or changing TMC data).
   */
  public void recalculationStarted();

  /**
   * The avoid process has finished.
   */
  public void recalculationFinished();

  /**
   * Updates the current TMC guidance status.
   * @param status collision status object.
   */
  public void statusChanged(NK_ICollisionStatus status);
  
}
