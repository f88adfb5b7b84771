package com.rentatec.nk.impl;

/**
 * Interface for objects that may be
 * traced.
 */
public interface Traceable {

    /**
     * Returns the ID of the traced object.
     * @return traced object ID.
     */
    public int getId();

}
