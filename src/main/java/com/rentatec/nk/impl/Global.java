/*
 * Acts as the client proxy of the global remote object: it creates kernel instances and releases
 * remote objects in the background. The constructor builds two remote calls, ids 0 and 1, and
 * starts a thread named Global-GC that runs run. release only queues an object id under the
 * garbage lock. The thread takes ids one at a time and sends each release call outside that lock,
 * so release never waits for a round trip. createInstance turns a null reply into an exception
 * chosen from the text last passed to setMessage, and close interrupts the thread to end its loop.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Factory;
import com.rentatec.nk.iface.NK_INaviKernel;

import java.io.DataInputStream;
import java.io.IOException;

public class Global extends ObjectBase implements Runnable
{
    private Function<NaviKernel>    createInstance;
    private Function<Null>          release;
    private String                  message;
    private java.util.LinkedList<Integer>     garbage;
    private Thread                  thread;
    
    public Global(ClientControl c)
    {
        setControl( c );
        
        createInstance  = new Function<NaviKernel>( this, 0, NaviKernel.factory );
        release         = new Function<Null>( this, 1, new Null() );
        garbage         = new java.util.LinkedList<Integer>();
        thread          = new Thread( this, "Global-GC" );

        thread.start();
    }
    
    @Override
    public void run()
    {
        try
        {
            while( !thread.isInterrupted() )
            {
                int id = 0;
                // Only the queue access is locked; the id is taken out and the lock dropped before
                // the blocking release call.
                synchronized( garbage )
                {
                    if( garbage.isEmpty() )
                    {
                        // After a wakeup the loop comes round with id 0 and checks the queue
                        // again, so a spurious wakeup sends nothing; an interrupt during the wait
                        // throws and ends run.
                        garbage.wait();
                    }
                    else
                    {
                        id = garbage.remove().intValue();
                    }
                }
                
                // An id of 0 means nothing was taken, so a queued id of 0 is never sent.
                if( id != 0 )
                {
                    ArgumentList args = new ArgumentList();
                    args.add(id);
                    // If close interrupts during this call, doWait returns null and keeps the
                    // interrupt set, so the loop test then ends the thread.
                    release.query( args );
                }
            }
        }
        catch( InterruptedException e )
        {
        }
    }

    @Override
    public int getClassId()
    {
        return InterfaceId.IF_GLOBAL.ordinal();
    }

    public NK_INaviKernel createInstance(String configPath) throws NK_Factory.GenericException
    {
        ArgumentList args = new ArgumentList();
        args.add( configPath );
        
        NK_INaviKernel  result = createInstance.query( args);
        
        if( result == null )
        {
            // With no message, the generic exception carries a fixed text.
            if( message == null )
            {
                throw new NK_Factory.GenericException( "Generic exception occurred" );
            }
            else if( message.startsWith("E-1: ") )
            {
                throw new NK_Factory.LackingDataException( message.substring( 5 ) );
            }
            else if( message.startsWith("E-2: ") )
            {
                throw new NK_Factory.LackingMapsException( message.substring( 5 ) );
            }
            else if( message.startsWith("E-3: RC=") )
            {
                // substring(5) keeps the RC= part, so a message of "E-3: RC=7" yields "RC=7".
                throw new NK_Factory.RegistrationException( message.substring( 5 ) );
            }
            else
            {
                throw new NK_Factory.GenericException( message );
            }
        }
        return result;
    }
    
    public void release(ObjectBase object)
    {
        synchronized( garbage )
        {
            garbage.add(object.getObjectId());
            garbage.notifyAll();
        }
    }
    
    /**
     * Ends the Global-GC thread of a client that is not used.
     */
    public void close()
    {
        thread.interrupt();
    }
    
    public void setMessage(String message)
    {
        this.message = message;
    }
    
    private static class Null implements ResultFactory<Null>
    {
        @Override
        public Null create(ClientControl c, DataInputStream in)
                throws IOException
        {
            // Reads nothing from the reply; release has no result to decode, so this shared
            // instance is returned.
            return this;
        }
    }
}
