/*
 * Singly linked node with a load; the two-argument constructor links itself in after prev, and the
 * empty one builds a head node with no load.
 */
package com.rentatec.nk.impl;

class LinkedElement<T>
{
    protected T                         load;
    protected LinkedElement<T>          next;
    
    protected LinkedElement(LinkedElement<T> prev, T load)
    {
        // Overwrites prev.next, so any node after prev drops out of the chain; callers pass the
        // tail.
        prev.next   = this;
        this.load   = load;
    }
    
    protected LinkedElement()
    {
    }
}
