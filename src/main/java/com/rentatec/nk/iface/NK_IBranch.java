package com.rentatec.nk.iface;

/** Represents the branching at a crossing, which indicates the direction of an allowed route leading away from a point on
 * the route.
 * A crossing is represented by four <b>outgoing</b> branches (incoming links are seen as outgoing when they are passed in reverse direction).
 * If there is a corresponding outgoing link, the relative direction is specified by the angle indicated in the member object, otherwise,
 * there is no branch with BRANCH_FORBIDDEN type.
 */
public interface NK_IBranch extends NK_IObject
{
  /** The angle in degrees starting at straight forward, 90&deg for the first branch on the right hand side,
   * 180&deg for a turnback or U-turn, etc.
   * The angle is rounded to discrete values reflecting 5 equidistant sectors; i.e.
   * a straight crossing with three lanes could be represented by left, center and right sector.
   * However, if the angle is inconvenient, it may be used to calculate more appropriate values for a given
   * application (e.g. a virtual driver could calculate that the steering wheel has to be turned by 45 degrees).
   */
  public float getAngle();

  /** Returns the terminologic branch type.
   * Each branch at a crossing has its own angle and branch type.
   * The type is meaningful only when used within a route context. I.e. a branch may be the route's target.
   * In this case BRANCH_TARGET is returned.
   * The second type is BRANCH_ALLOWED. This means a branch which may bear other information (e.g. street name)
   * but does not lead to the destination or any guided descent. The third option, BRANCH_FORBIDDEN is
   * chosen for all branches which are not available, e.g. due to a traffic restriction or a blocked road.
   */
  public NK_BranchType getType();
}
