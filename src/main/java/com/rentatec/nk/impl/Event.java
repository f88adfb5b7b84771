/*
 * Base for events delivered to listeners: fire locks the target listener, calls doFire only while
 * that listener is valid, and returns whether it was valid.
 */
package com.rentatec.nk.impl;

public abstract class Event implements Traceable {

    private int eventId;
    
	public Event() {
	}

	public boolean fire() {
        Listener<?> listener = getTargetListener();
        synchronized (listener) {
            boolean valid = listener.isValid();
            if (valid) {
                doFire();
            }
            return valid;
        }
	}

    public void setId(int id) {
        this.eventId = id;
    }
    
    public int getId() {
        return eventId;
    }
    
	public abstract Listener<?> getTargetListener();
	
	public abstract void doFire();
}
