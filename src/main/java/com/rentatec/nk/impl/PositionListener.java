/*
 * Turns incoming position events into calls on a user NK_IPositionListener. createEvent reads an
 * int selector and then the payload from the same stream: 0 builds a position, 1 a speed camera, 2
 * a curve info. Each payload is wrapped in an event whose doFire calls the matching listener
 * method. Any other selector returns null without reading further.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IPositionListener;

import java.io.DataInputStream;
import java.io.IOException;

public class PositionListener extends Listener<NK_IPositionListener> {

    private class PositionUpdated extends Event1<Position> {

        public PositionUpdated(Position param) {
            super(param);
        }

        @Override
        public Listener<?> getTargetListener() {
            // Each event names the outer PositionListener as its target, tying it to the listener
            // that decoded it.
            return PositionListener.this;
        }

        @Override
        public void doFire() {
            // getParam() hands the decoded Position straight to the user's positionUpdated
            // callback.
            PositionListener.this.getListener().positionUpdated(getParam());
        }
    }

    private class SpeedCameraDetected extends Event1<SpeedCamera> {

        public SpeedCameraDetected(SpeedCamera param) {
            super(param);
        }

        @Override
        public Listener<?> getTargetListener() {
            return PositionListener.this;
        }

        @Override
        public void doFire() {
            PositionListener.this.getListener().speedCameraDetected(getParam());
        }
    }

    private class CurveDetected extends Event1<CurveInfo> {

        public CurveDetected(CurveInfo param) {
            super(param);
        }

        @Override
        public Listener<?> getTargetListener() {
            return PositionListener.this;
        }

        @Override
        public void doFire() {
            PositionListener.this.getListener().curveDetected(getParam());
        }
    }

    public PositionListener(int uniqueId, NK_IPositionListener listener) {
        super(uniqueId, listener);
    }

    @Override
    public Event createEvent(ClientControl c, DataInputStream in) throws IOException {
        switch (in.readInt()) {
            case 0:
                // Position.factory returns null for an object id of 0, and the event is still
                // built, so positionUpdated then receives null.
                return new PositionUpdated(Position.factory.create(c, in));
            case 1:
                return new SpeedCameraDetected(SpeedCamera.factory.create(c, in));
            case 2:
                return new CurveDetected(CurveInfo.factory.create(c, in));
        }

        return null;
    }
}
