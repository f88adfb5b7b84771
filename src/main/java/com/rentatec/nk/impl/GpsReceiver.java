/*
 * Acts as the client proxy of a remote GPS receiver: each public method sends one blocking remote
 * call through a Function and returns its decoded reply. init must run first, since it creates the
 * local DataSensor and all the Function fields, numbering them in the order the remote side
 * expects. Every start variant and stop first stops the local sensor. These four methods are
 * synchronized on the receiver, so two threads cannot switch sources at once.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IDataBuffer;
import com.rentatec.nk.iface.NK_IDataSensor;
import com.rentatec.nk.iface.NK_IGpsReceiver;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IPositionListener;
import com.rentatec.nk.iface.NK_IRoute;

import java.io.DataInputStream;
import java.io.IOException;

public class GpsReceiver extends ObjectBase implements NK_IGpsReceiver
{
    public static ResultFactory<GpsReceiver> factory = new Factory();

    private Function<Boolean>       start;
    private Function<Boolean>       startDataBuffer;
    private Function<DataBuffer>    startCreateDataBuffer;
    private Function<Boolean>       startFile;
    private Function<Boolean>       startRoute;
    private Function<Boolean>       stop;
    private Function<Position>      getLastPosition;
    private AttachListener          attachListener;
    private DetachListener          detachListener;

    private DataSensor              sensor;

    @Override
    public int getClassId()
    {
        return InterfaceId.IF_GPSRECEIVER.ordinal();
    }

    @Override
    public int getObjectId()
    {
        return super.getObjectId();
    }
    
    public boolean attachListener(NK_IPositionListener listener)
    {
        // The caller's listener is wrapped together with this object's unique id before being
        // sent; detach passes the bare listener.
        return this.attachListener.query(
                new PositionListener( getUniqueId(), listener ) );
    }
    
    public boolean detachListener(NK_IPositionListener listener)
    {
        return this.detachListener.query( listener );
    }
    
    public synchronized boolean start(NK_IDataSensor dataSensor)
    {
        sensor.stop();

        boolean result;
        // Three sources: null starts the remote default source, and a DataBuffer, itself a remote
        // object, is passed as an argument. Any other sensor makes the remote side create a
        // buffer, which is handed to the local sensor together with the caller's sensor.
        if( dataSensor == null )
        {
            result = start.query().booleanValue();
        }
        else if( dataSensor instanceof DataBuffer )
        {
            final ArgumentList args = new ArgumentList();
            args.add( (NK_IDataBuffer)dataSensor );
            result = startDataBuffer.query( args ).booleanValue();
        }
        else
        {
            final DataBuffer buffer = startCreateDataBuffer.query();
            if( buffer != null )
            {
                result = sensor.start( dataSensor, buffer );
            }
            else
            {
                // No buffer came back, so nothing is started locally and the call reports failure.
                result = false;
            }
        }
        return result;
    }

    public synchronized boolean start(String dataFile)
    {
        sensor.stop();
        
        ArgumentList args = new ArgumentList();
        args.add(dataFile);
        return startFile.query(args).booleanValue();
    }
    
    public synchronized boolean start(NK_IRoute route)
    {
        sensor.stop();

        ArgumentList args = new ArgumentList();
        args.add(route);
        return startRoute.query(args).booleanValue();
    }

    public synchronized boolean stop()
    {
        sensor.stop();
        
        return stop.query().booleanValue();
    }

    public NK_IPosition getLastPosition()
    {
        return getLastPosition.query();
    }

    public void init(ClientControl c, DataInputStream in) throws IOException
    {
        super.init(c, in);
        sensor = new DataSensor();

        // Ids follow creation order: attachListener 0, detachListener 1, start 2, startDataBuffer
        // 3, startCreateDataBuffer 4, startFile 5, startRoute 6, stop 7, getLastPosition 8. Each
        // id is written into its request, so reordering these lines changes which remote function
        // is called.
        int id = 0;
        attachListener = new AttachListener( this, id++ );
        detachListener = new DetachListener( this, id++ );

        start = new Function<Boolean>( this, id++,
                    BooleanFactory.factory );
        startDataBuffer = new Function<Boolean>( this, id++,
                    BooleanFactory.factory );
        startCreateDataBuffer = new Function<DataBuffer>( this, id++,
                    DataBuffer.factory );
        startFile = new Function<Boolean>( this, id++,
                    BooleanFactory.factory );
        startRoute = new Function<Boolean>( this, id++,
                    BooleanFactory.factory );
        stop = new Function<Boolean>( this, id++,
                    BooleanFactory.factory );
        getLastPosition = new Function<Position>( this, id++,
                Position.factory );
    }

    /**
     * create only constructs; the Function fields and the sensor stay null until init runs on the
     * instance.
     */
    private static class Factory extends ObjectFactory<GpsReceiver>
    {

        @Override
        public GpsReceiver create()
        {
            return new GpsReceiver();
        }

    }

}
