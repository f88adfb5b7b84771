/*
 * Turns incoming diagnostics events into calls on the wrapped listener: createEvent reads an event
 * code and builds the matching Event, which calls feedWatchdog when fired.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDiagnosticsListener;

import java.io.DataInputStream;
import java.io.IOException;

public class DiagnosticsListener
        extends Listener<NK_IDiagnosticsListener> {

    public DiagnosticsListener(int uniqueId, NK_IDiagnosticsListener l) {
        super(uniqueId, l);
    }

    public Event createEvent(ClientControl control, DataInputStream in) 
            throws IOException {
        Event event = null;
        // Only code 0 is recognised; any other code leaves event null, and that null is returned.
        switch (in.readInt()) {
        case 0:
            event = new FeedWatchdog();
            break;
        }
        return event;
    }

    private class FeedWatchdog extends Event {

        public void doFire() {
            getListener().feedWatchdog();
        }

        public Listener<?> getTargetListener() {
            return DiagnosticsListener.this;
        }
    }
}
