/*
 * Pairs a client callback with a listener id read from the stream and tracks whether the pairing
 * is still live. init registers it with ClientControl only for a nonzero id, and invalidate and
 * synchronize both lock that ClientControl so a cleared callback is never invoked.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IListenerBase;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class Listener<T extends NK_IListenerBase> {
    private int listenerId;
    private boolean valid;
    private int uniqueId;
    private T listener;
    
    public Listener(int uniqueId, T listener) {
        this.uniqueId = uniqueId;
        this.listener = listener;
    }
    
    /**
     * An id of 0 leaves the listener invalid and unregistered, and the method returns false.
     */
    public boolean init(ClientControl c, DataInputStream in) throws IOException {
        listenerId = in.readInt();
        if (listenerId != 0) {
            valid = true;
            c.addListener(this);
        }
        return valid;
    }
    
    public int getListenerId() {
        return listenerId;
    }
    
    public synchronized boolean isValid() {
        return valid;
    }
    
    /**
     * Locks this, then mutex, and returns the previous validity, so only the first call reports
     * true; the callback is dropped, and getListener returns null afterwards.
     */
    public synchronized boolean invalidate(ClientControl mutex) {
        synchronized (mutex) {
            boolean result = valid;
            valid = false;
            listener = null;
            return result;
        }
    }
    
    public int getUniqueId() {
        return uniqueId;
    }
    
    public T getListener() {
        return listener;
    }
    
    /**
     * The callback is compared by reference, not by equals.
     */
    public boolean matches(int uniqueId, NK_IListenerBase listener) {
        return this.uniqueId == uniqueId && this.listener == listener;
    }
    
    public boolean synchronize(ClientControl mutex, int eventId) {
        synchronized (mutex) {
            // The short-circuit keeps the nulled callback of an invalidated listener from being
            // called.
            return valid && listener.synchronize(eventId);
        }
    }
    
    public abstract Event createEvent(ClientControl c,
                                      DataInputStream in)
        throws IOException;
}
