/*
 * Turns guidance event messages into callbacks on a wrapped NK_IGuidanceListener. createEvent
 * reads an event code and, for codes that carry a payload, decodes the payload that follows with
 * the matching factory. It returns an Event object, and firing that object later calls the
 * matching listener method. Each event class is an inner class, so getListener reaches the
 * enclosing listener, and each names that enclosing listener as its target.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IGuidanceListener;

import java.io.DataInputStream;
import java.io.IOException;

public class GuidanceListener extends Listener<NK_IGuidanceListener>
{
    public GuidanceListener(int uniqueId, NK_IGuidanceListener listener)
    {
        super( uniqueId, listener );
    }

    @Override
    public Event createEvent(ClientControl c, DataInputStream in)
            throws IOException
    {
        Event result = null;
        // Codes are 0 guidance started, 1 guidance stopped with a result, 2 recalculation started,
        // 3 recalculation finished, 4 advice updated with a context, and 5 status changed with a
        // collision status. Any other code returns null and reads nothing more.
        switch( in.readInt() )
        {
            case 0:
                result = new GuidanceStarted();
                break;
            case 1:
                // The payload follows the code in the same stream and is decoded with the same
                // control, so the listener receives a remote result object rather than raw bytes.
                result = new GuidanceStopped( GuidanceResult.factory.create( c, in ) );
                break;
            case 2:
                result = new RecalculationStarted();
                break;
            case 3:
                result = new RecalculationFinished();
                break;
            case 4:
                result = new AdviceUpdated( AdviceContext.factory.create( c, in ) );
                break;
            case 5:
                result = new StatusChanged( CollisionStatus.factory.create( c, in ) );
                break;
        }
        return result;
    }

    private class GuidanceStarted extends Event
    {
        @Override
        public void doFire()
        {
            getListener().guidanceStarted();
        }

        /**
         * Points the event back at the listener that decoded it.
         */
        @Override
        public Listener<?> getTargetListener()
        {
            return GuidanceListener.this;
        }
    }

    /**
     * Event1 keeps the decoded payload so doFire can pass it on through getParam.
     */
    private class GuidanceStopped extends Event1<GuidanceResult>
    {
        public GuidanceStopped(GuidanceResult param)
        {
            super( param );
        }

        @Override
        public void doFire()
        {
            getListener().guidanceStopped( getParam() );
        }

        @Override
        public Listener<?> getTargetListener()
        {
            return GuidanceListener.this;
        }
    }

    private class RecalculationStarted extends Event
    {
        @Override
        public void doFire()
        {
            getListener().recalculationStarted();
        }

        @Override
        public Listener<?> getTargetListener()
        {
            return GuidanceListener.this;
        }
    }

    private class RecalculationFinished extends Event
    {
        @Override
        public void doFire()
        {
            getListener().recalculationFinished();
        }

        @Override
        public Listener<?> getTargetListener()
        {
            return GuidanceListener.this;
        }
    }

    private class AdviceUpdated extends Event1<AdviceContext>
    {
        public AdviceUpdated(AdviceContext param)
        {
            super( param );
        }

        @Override
        public void doFire()
        {
            getListener().adviceUpdated( getParam() );
        }

        @Override
        public Listener<?> getTargetListener()
        {
            return GuidanceListener.this;
        }
    }

    private class StatusChanged extends Event1<CollisionStatus>
    {
        public StatusChanged(CollisionStatus param)
        {
            super( param );
        }

        @Override
        public void doFire()
        {
            getListener().statusChanged( getParam() );
        }

        @Override
        public Listener<?> getTargetListener()
        {
            return GuidanceListener.this;
        }
    }
}
