/*
 * Keeps Traceable items in a singly linked queue whose head node is the list itself, holding no
 * load. tail points to the last node, or to the list when it is empty, so add appends without a
 * walk. remove takes the first item and remove(id) the first whose getId matches; both unlink
 * through removeNext. Every public method is synchronized on the list.
 */
package com.rentatec.nk.impl;

public class LinkedList<T extends Traceable> extends LinkedElement<T>
{
    private LinkedElement<T>            tail;
    
    public LinkedList()
    {
        tail = this;
    }

    public synchronized void add(T load)
    {
        tail = new LinkedElement<T>( tail, load );
    }

    public synchronized T remove()
    {
        // An empty list returns null.
        return (next != null) ? removeNext( this ) : null;
    }
    
    public synchronized T remove(int id)
    {
        LinkedElement<T>    prev = this;
        LinkedElement<T>    curr = next;
        // The linear scan keeps prev one step behind, because unlinking needs the node before the
        // match; no match returns null.
        while( curr != null && curr.load.getId() != id )
        {
            prev = curr;
            curr = curr.next;
        }
        return (curr != null) ? removeNext( prev ) : null;
    }

    private T removeNext(LinkedElement<T> e)
    {
        final LinkedElement<T>  curr = e.next;
        // Removing the last node moves tail back to its predecessor; without this a later add
        // would link onto the detached node and be lost.
        if( tail == curr )
        {
            tail = e;
        }

        final T load = curr.load;
        e.next = curr.next;
        return load;
    }
}
