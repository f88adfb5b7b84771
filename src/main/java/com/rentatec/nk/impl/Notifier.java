/*
 * Dispatches queued events from the control's event manager: processEvent removes and fires the
 * one event with a given unique id and returns false when none is queued, while processAllEvents
 * keeps removing and firing until the manager returns null.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_INotifier;

public class Notifier implements NK_INotifier {

    private EventManager events;

    public Notifier(EventManager events) {
        this.events = events;
    }

    @Override
    public int getClassId() {
        return 0;
    }

    @Override
    public int getObjectId() {
        return 0;
    }

    @Override
    public boolean processEvent(int uniqueId) {
        Event event;

        event = events.remove(uniqueId);
        if (event == null) {
            return false;
        }

        event.fire();

        return true;
    }

    @Override
    public void processAllEvents() {
        Event event;

        for (event = events.remove(); event != null; event = events.remove()) {
            event.fire();
        }
    }
}
