/*
 * Acts as the client proxy of one remote lane, as returned by LaneInfo.getLane. Each getter sends
 * a blocking remote call with no arguments and decodes the reply as a boolean, an int or an enum
 * constant.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ILane;
import com.rentatec.nk.iface.NK_LaneDivider;

import java.io.DataInputStream;
import java.io.IOException;

public class Lane extends ObjectBase implements NK_ILane
{
    public static ResultFactory<Lane> factory = new Factory();
    private Function<Boolean>               getRouteFlag;
    private Function<Integer>               getParentColumn;
    private Function<NK_LaneDivider>        getLeftDivider;

    public int getClassId()
    {
        return InterfaceId.IF_LANE.ordinal();
    }

    public int getObjectId()
    {
        return super.getObjectId();
    }
    
    public boolean getRouteFlag()
    {
        // The Boolean from the reply is unboxed here; getParentColumn unboxes its Integer the same
        // way.
        return getRouteFlag.query().booleanValue();
    }
    
    public int getParentColumn()
    {
        return getParentColumn.query().intValue();
    }

    public NK_LaneDivider getLeftDivider()
    {
        return getLeftDivider.query();
    }
    
    public void init(ClientControl c, DataInputStream in) throws IOException
    {
        super.init(c, in);
        
        // Ids 0 to 2 follow creation order and are written into each request.
        int id = 0;
        getRouteFlag = new Function<Boolean>( this, id++,
                        BooleanFactory.factory );
        getParentColumn = new Function<Integer>( this, id++,
                        IntegerFactory.factory );
        getLeftDivider = new Function<NK_LaneDivider>( this, id++,
                new EnumFactory<NK_LaneDivider>(NK_LaneDivider.values()));
    }

    private static class Factory extends ObjectFactory<Lane>
    {
        @Override
        public Lane create()
        {
            return new Lane();
        }
    }
}
