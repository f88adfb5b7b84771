package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One remote call on an ObjectBase: sends a request tagged with a query id and blocks until
 * onReply stores the decoded result. valid is false only between send and the matching reply, or
 * until onFailure tells that no reply can come.
 */
public class Function<T>
{
    private ResultFactory<? extends T>  factory;
    private ObjectBase  object;
    private boolean valid;
    private int functionId;
    private T result;
    
    public Function(final ObjectBase     object,
                    final int            functionId,
                    final ResultFactory<? extends T> factory)
    {
        assert( object != null );
        
        this.object     = object;
        this.functionId = functionId;
        this.factory    = factory;
        this.valid      = true;
    }
    
    public Function(final ObjectBase    object,
                    final int           functionId)
    {
        this(object, functionId, null);
    }
    
    /**
     * Fires the request without waiting, so a later get() can collect the reply. Does nothing for
     * objects whose id is 0.
     */
    public void initiate()
    {
        synchronized (object)
        {
            if( object.getObjectId() != 0 )
            {
                send(null, null);
            }
        }
    }
    
    public T query(
                final ArgumentList  args,
                        final ResultFactory<? extends T>
                                    resultFactory)
    {
        synchronized( object )
        {
            send(args, resultFactory);
            return doWait();
        }
    }
    
    public T query(final ArgumentList args)
    {
        synchronized( object )
        {
            send(args, null);
            return doWait();
        }
    }
    
    public T query(
            final ResultFactory<? extends T>
                                    resultFactory)
    {
        synchronized( object )
        {
            send(null, resultFactory);
            return doWait();
        }
    }
    
    public T query()
    {
        synchronized( object )
        {
            send(null, null);
            return doWait();
        }
    }
    
    /**
     * Returns the last result, blocking only while a sent request is still unanswered; with
     * nothing sent it returns the stored result, null at first.
     */
    public T get()
    {
        synchronized( object )
        {
            return doWait();
        }
    }
    
    /**
     * Runs on the reading side; decodes with whatever factory the last send installed, then wakes
     * the thread blocked in doWait, with a null result when the reply cannot be decoded.
     */
    public synchronized void onReply(final DataInputStream in)
        throws IOException
    {
        result = null;
        try
        {
            result = factory.create(object.getControl(), in);
        }
        finally
        {
            valid  = true;
            this.notify();
        }
    }

    /**
     * Ends the wait for a reply that cannot come; the caller receives null.
     */
    public synchronized void onFailure()
    {
        result = null;
        valid  = true;
        this.notify();
    }

    private synchronized void send(final ArgumentList args,
                                   final ResultFactory<? extends T> resultFactory)
    {
        // A per-call factory replaces the stored one for this and all later calls.
        if (resultFactory != null)  factory = resultFactory;
        assert( factory != null );
        
        // Cleared before writing so a fast reply cannot be overwritten by this flag.
        valid  = false;
        
        DataOutputStream out = object.getControl().getOutputStream();
        // Locks the shared stream so concurrent requests from other objects do not interleave
        // bytes.
        synchronized (out)
        {
            try
            {
                //
                //  Compute message length
                //
                final int objectId = object.getObjectId();
                // Length counts query id (4), class and function bytes (2), plus 4 for a nonzero
                // object id; e.g. object 7 with 8 argument bytes gives 4+6+8 = 18.
                int length = ((objectId != 0) ? 4 : 0) + 6;
                if( args != null )  length += args.size();
                
                out.writeInt(length);
                out.writeInt(object.getControl().registerQuery(this));
                out.writeByte(object.getClassId());
                out.writeByte(functionId);
                
                if( objectId != 0 )  out.writeInt(objectId);
                if( args != null )   args.writeTo(out);
                
                out.flush();
            }
            catch( IOException e )
            {
                // A request that was not written gets no reply.
                onFailure();
            }
        }
    }
    
    private synchronized T doWait()
    {
        try
        {
            // Loop guards against spurious wakeups; an interrupt ends the wait with no result and
            // stays set for the caller.
            while( valid == false )
            {
                this.wait();
            }
        }
        catch( InterruptedException e )
        {
            Thread.currentThread().interrupt();
            return null;
        }
        return result;
    }
};
