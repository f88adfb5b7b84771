/*
 * Acts as the client proxy of a remote guidance result, the object delivered with a
 * guidance-stopped event. Each getter sends a blocking remote call and returns the reply decoded
 * into an enum constant; init, which must run before either getter, creates both calls.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_GuidanceResultCode;
import com.rentatec.nk.iface.NK_IGuidanceResult;
import com.rentatec.nk.iface.NK_TerminationReason;

import java.io.DataInputStream;
import java.io.IOException;

public class GuidanceResult extends ObjectBase implements NK_IGuidanceResult
{
    public static ResultFactory<GuidanceResult> factory = new Factory();
    
    private Function<NK_TerminationReason>  getTerminationReason;
    private Function<NK_GuidanceResultCode> getResultCode;

    public int getClassId()
    {
        return InterfaceId.IF_GUIDANCERESULT.ordinal();
    }

    public int getObjectId()
    {
        return super.getObjectId();
    }

    public NK_TerminationReason getTerminationReason()
    {
        return getTerminationReason.query();
    }

    public NK_GuidanceResultCode getResultCode()
    {
        return getResultCode.query();
    }

    public void init(ClientControl c, DataInputStream in) throws IOException
    {
        super.init( c, in );
        
        // Ids 0 and 1 follow creation order and go into each request, so the two lines must keep
        // this order.
        int id = 0;
        // EnumFactory receives every constant of the enum and returns the one the reply selects.
        getTerminationReason = new Function<NK_TerminationReason>( this, id++,
                new EnumFactory<NK_TerminationReason>(NK_TerminationReason.values()) );
        getResultCode = new Function<NK_GuidanceResultCode>( this, id++,
                new EnumFactory<NK_GuidanceResultCode>(NK_GuidanceResultCode.values()) );
    }

    private static class Factory extends ObjectFactory<GuidanceResult>
    {
        @Override
        public GuidanceResult create()
        {
            return new GuidanceResult();
        }
    }
}
