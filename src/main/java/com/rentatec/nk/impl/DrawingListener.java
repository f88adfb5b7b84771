/*
 * Decodes drawing events for one registered drawing listener: code 0 becomes drawingStarted, and
 * code 1 reads a DrawingResult from the same stream with the factory given at construction and
 * delivers it to drawingFinished; any other code produces null.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDrawingListener;

import java.io.DataInputStream;
import java.io.IOException;

public class DrawingListener
        extends Listener<NK_IDrawingListener> {

    /**
     * DrawingEngine passes the control's map factory for IMAGE_MAIN and DrawingResult.factory for
     * every other image type.
     */
    private ResultFactory<DrawingResult> factory;
    
    public DrawingListener(int uniqueId, 
            NK_IDrawingListener l, ResultFactory<DrawingResult> factory) {
        super(uniqueId, l);
        this.factory = factory;
    }

    public Event createEvent(ClientControl control, DataInputStream in) 
            throws IOException {
        Event event = null;
        switch (in.readInt()) {
        case 0:
            event = new DrawingStarted();
            break;
        case 1:
            event = new DrawingFinished(factory.create(control, in));
            break;
        }
        return event;
    }


    private class DrawingFinished extends Event1<DrawingResult> {

        public DrawingFinished(DrawingResult param) {
            super(param);
        }

        public void doFire() {
            getListener().drawingFinished(getParam());
        }

        /**
         * Each event targets the enclosing listener, so Event.fire locks that listener and skips
         * doFire once it is no longer valid.
         */
        public Listener<?> getTargetListener() {
            return DrawingListener.this;
        }
    }

    private class DrawingStarted extends Event {

        public void doFire() {
            getListener().drawingStarted();
        }

        public Listener<?> getTargetListener() {
            return DrawingListener.this;
        }
    }
}
