/*
 * Client-side proxy for the current advice state: each getter forwards to a Function bound in
 * init, whose factory decodes the reply. The no-argument getters query with nothing attached,
 * while the four remaining-distance, remaining-time and arrival getters pack a single via index
 * into an ArgumentList. getAdvice yields a full Advice proxy and getLaneInfo a LaneInfo, each
 * built through that class's own factory. Every Function field is null until init has run.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Date;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IAdvice;
import com.rentatec.nk.iface.NK_IAdviceContext;
import com.rentatec.nk.iface.NK_ILaneInfo;
import com.rentatec.nk.iface.NK_Time;

import java.io.DataInputStream;
import java.io.IOException;

public class AdviceContext extends ObjectBase implements NK_IAdviceContext
{
  public static ResultFactory<AdviceContext> factory = new Factory();

  private Function<Advice> getAdvice;
  private Function<NK_Distance> getDistanceToAdvice;
  private Function<NK_Time> getTimeToAdvice;
  private Function<NK_Distance> getDistanceToTarget;
  private Function<NK_Time> getTimeToTarget;
  private Function<NK_Date> getDateOfArrival;
  private Function<NK_Time> getTimeOfArrival;
  private Function<Integer> getProgress;
  private Function<Boolean> targetReached;
  private Function<LaneInfo> getLaneInfo;

  @Override
  public int getClassId()
  {
    return InterfaceId.IF_ADVICECONTEXT.ordinal();
  }
  
  @Override
  public int getObjectId()
  {
    return super.getObjectId();
  }
  
  /**
   * The result is an Advice made by Advice.factory, returned through its NK_IAdvice interface.
   */
  public NK_IAdvice getAdvice()
  {
    return getAdvice.query();
  }
  
  public NK_Distance getDistanceToAdvice()
  {
    return getDistanceToAdvice.query();
  }
  
  public NK_Time getTimeToAdvice()
  {
    return getTimeToAdvice.query();
  }
  
  public NK_Distance getDistanceToTarget(int viaIndex)
  {
    // The via index is the only argument, written as four big-endian bytes; viaIndex 2 becomes 00
    // 00 00 02.
    ArgumentList arguments = new ArgumentList();
    arguments.add(viaIndex);
    return getDistanceToTarget.query(arguments);
  }
  
  public NK_Time getTimeToTarget(int viaIndex)
  {
    ArgumentList arguments = new ArgumentList();
    arguments.add(viaIndex);
    return getTimeToTarget.query(arguments);
  }
  
  public NK_Date getDateOfArrival(int viaIndex)
  {
    ArgumentList arguments = new ArgumentList();
    arguments.add(viaIndex);
    return getDateOfArrival.query(arguments);
  }
  
  public NK_Time getTimeOfArrival(int viaIndex)
  {
    ArgumentList arguments = new ArgumentList();
    arguments.add(viaIndex);
    return getTimeOfArrival.query(arguments);
  }
  
  public int getProgress()
  {
    // The Integer decoded by IntegerFactory is unboxed to int here; targetReached does the same
    // with its Boolean.
    return getProgress.query();
  }
  
  public boolean targetReached()
  {
    return targetReached.query();
  }
  
  public NK_ILaneInfo getLaneInfo()
  {
    return getLaneInfo.query();
  }
  
  public void init(ClientControl control, DataInputStream stream) throws IOException
  {
    super.init(control, stream);
    // Ids count from 0 in this order, getAdvice 0 to getLaneInfo 9; the four via-index functions
    // are 3 to 6, and a reordered line shifts every later id.
    int id = 0;
    getAdvice = new Function<Advice>(this, id ++, Advice.factory);
    getDistanceToAdvice = new Function<NK_Distance>(this, id ++, Distance.factory);
    getTimeToAdvice = new Function<NK_Time>(this, id ++, Time.factory);
    getDistanceToTarget = new Function<NK_Distance>(this, id ++, Distance.factory);
    getTimeToTarget = new Function<NK_Time>(this, id ++, Time.factory);
    getDateOfArrival = new Function<NK_Date>(this, id ++, Date.factory);
    getTimeOfArrival = new Function<NK_Time>(this, id ++, Time.factory);
    getProgress = new Function<Integer>(this, id ++, IntegerFactory.factory);
    targetReached = new Function<Boolean>(this, id ++, BooleanFactory.factory);
    getLaneInfo = new Function<LaneInfo>(this, id ++, LaneInfo.factory);
  }

  /**
   * Makes blank instances; their Functions exist only once init is called on them.
   */
  private static class Factory extends ObjectFactory<AdviceContext>
  {
    public AdviceContext create()
    {
      return(new AdviceContext());
    }
  }
}
