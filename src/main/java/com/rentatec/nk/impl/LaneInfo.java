/*
 * Acts as the client proxy of a remote grid of lanes addressed by row and column. getLane sends
 * row then column as arguments and decodes the reply as a new Lane proxy. The other getters return
 * the active row and the grid's counts as ints. Every call blocks until its reply arrives.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ILane;
import com.rentatec.nk.iface.NK_ILaneInfo;

import java.io.DataInputStream;
import java.io.IOException;

public class LaneInfo extends ObjectBase implements NK_ILaneInfo
{
    public static ResultFactory<LaneInfo> factory = new Factory();
    private Function<Lane>          getLane;
    private Function<Integer>       getActiveRow;
    private Function<Integer>       getRowCount;
    private Function<Integer>       getColumnCount;

    @Override
    public int getClassId()
    {
        return InterfaceId.IF_LANEINFO.ordinal();
    }

    @Override
    public int getObjectId()
    {
        return super.getObjectId();
    }

    public NK_ILane getLane(int row, int column)
    {
        // The arguments go out in add order, row before column.
        ArgumentList args = new ArgumentList();
        args.add(row);
        args.add(column);
        return getLane.query( args );
    }

    public int getActiveRow()
    {
        return getActiveRow.query().intValue();
    }

    public int getRowCount()
    {
        return getRowCount.query().intValue();
    }

    public int getColumnCount()
    {
        return getColumnCount.query().intValue();
    }

    @Override
    public void init(ClientControl c, DataInputStream in) throws IOException
    {
        super.init( c, in );

        // Ids are getLane 0, getActiveRow 1, getRowCount 2 and getColumnCount 3.
        int id = 0;
        getLane = new Function<Lane>( this, id++, Lane.factory );
        getActiveRow = new Function<Integer>( this, id++, IntegerFactory.factory );
        getRowCount = new Function<Integer>( this, id++, IntegerFactory.factory );
        getColumnCount = new Function<Integer>( this, id++, IntegerFactory.factory );
    }

    private static class Factory extends ObjectFactory<LaneInfo>
    {
        @Override
        public LaneInfo create()
        {
            return new LaneInfo();
        }
    }
}
