/*
 * Dispatches listener events read from the stream. add decodes an event for the listener named by
 * the next int; events that the listener synchronizes are numbered and queued in external for
 * callers to remove, and the others go to internal, where this thread fires them one by one.
 * Either way each event is acknowledged by writing to the shared output stream while holding its
 * lock.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EventManager extends Thread {

    private LinkedList<Event> internal = new LinkedList<Event>();
    
    private LinkedList<Event> external = new LinkedList<Event>();
    
    private int eventId;
    
    private DataOutputStream out;
    
    public EventManager(DataOutputStream out) {
        super("EventManager");
        this.out = out;
    }
    
    public void run() {
        while (!isInterrupted()) {
            Event e = getEvent();
            if (e != null) {
                e.fire();
                acknowledge(e);
            }
        }
    }
    
    public synchronized void add(ClientControl control, DataInputStream in) 
            throws IOException {
        Listener<?> listener = control.getListener(in.readInt());
        Event e = listener.createEvent(control, in);
        // eventId is passed to synchronize before it is incremented, so the event stored in
        // external carries the same value that synchronize saw.
        if (listener.synchronize(control, eventId)) {
            e.setId(eventId++);
            external.add(e);
            acknowledge(e);
        } else {
            internal.add(e);
            notifyAll();
        }
    }
    
    public synchronized Event remove() {
        return external.remove();
    }
    
    public synchronized Event remove(int id) {
        return external.remove(id);
    }

    private void acknowledge(Event event) {
        synchronized (out) {
            try {
                out.writeInt(8);
                out.writeInt(0);
                out.writeInt(event.getTargetListener().getListenerId());
                out.flush();
            } catch (IOException e) {
                ;
            }
        }
    }
    
    /**
     * Returns null after a wait or an interrupt, and run loops to call it again; an interrupt is
     * raised again on this thread so that run's loop ends.
     */
    private synchronized Event getEvent() {
        try {
            Event e = internal.remove();
            if (e != null) {
                return e;
            } else {
                wait();
            }
        } catch (InterruptedException e) {
            interrupt();
        }
        return null;
    }
}
