package com.rentatec.nk.iface;

/**
 * Container for an advice.
 */
public interface NK_IAdviceContext extends NK_IObject {
  /** Returns distance to the advice position */
  public NK_Distance getDistanceToAdvice();

  /** Returns time remaining to this advice */
  public NK_Time getTimeToAdvice();

  /** Returns distance to target with given index */
  public NK_Distance getDistanceToTarget( int index );

  /** Returns time remaining to target with given index */
  public NK_Time getTimeToTarget( int index );

  /** Returns date of arrival to the target with given index */
  public NK_Date getDateOfArrival( int index );

  /** Returns time of arrival to the target with given index */
  public NK_Time getTimeOfArrival( int index );

  /** Returns a flag indicating whether the target was reached. */
  public boolean targetReached();

  /** Returns progress indication. */
  public int getProgress();

  /** Returns a reference to this advice */
  public NK_IAdvice getAdvice();

  /** Returns a reference to a lane info object */
  public NK_ILaneInfo getLaneInfo();
}
