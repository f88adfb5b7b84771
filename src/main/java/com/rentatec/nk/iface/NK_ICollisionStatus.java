package com.rentatec.nk.iface;

/**
Object that contains the changes affected the TMC guidance. Used in notification for other modules.
*/
public interface NK_ICollisionStatus extends NK_IObject
{
  /** Returns a list of objects of type NK_Collision, which have newly arrived during the last NC_GUIDANCE update step. */
  public NK_IObjectArray<NK_ITmcCollision> getNewCollisions();

  /** Returns a list of objects of type NK_Collision, which have been removed during the last NC_GUIDANCE update step. */
  public NK_IObjectArray<NK_ITmcCollision> getRemovedCollisions();

  /** Returns a list of objects of type NK_Collision, which have been updated during the last NC_GUIDANCE update step. */
  public NK_IObjectArray<NK_ITmcCollision> getUpdatedCollisions();
}
