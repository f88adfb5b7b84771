/*
 * Proxy for one position fix: each accessor forwards to a Function whose method id is its place in
 * init, from getCoordinates at 0 to getRecommendedMapStyle at 9. Coordinates, altitude, speed,
 * date and time are decoded by their own factories. Course and HDOP are decoded by FloatFactory,
 * the satellite count by IntegerFactory, and the street segment by StreetSegment.factory. The map
 * style goes through an EnumFactory over NK_MapStyle. No Function is started with initiate(), so
 * every accessor goes through query().
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Date;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IStreetSegment;
import com.rentatec.nk.iface.NK_MapStyle;
import com.rentatec.nk.iface.NK_Speed;
import com.rentatec.nk.iface.NK_Time;

import java.io.DataInputStream;
import java.io.IOException;

public class Position extends ObjectBase implements NK_IPosition {

    public static ResultFactory<Position> factory = new Factory();

    private static class Factory extends ObjectFactory<Position> {

        @Override
        public Position create() {
            return new Position();
        }
    }

    private Function<NK_Coordinates> getCoordinates;
    private Function<NK_Distance> getAltitude;
    private Function<NK_Speed> getSpeed;
    private Function<Float> getCourse;
    private Function<NK_Date> getDate;
    private Function<NK_Time> getTime;
    private Function<Float> getHdop;
    private Function<Integer> getSatelliteCount;
    private Function<StreetSegment> getStreetSegment;
    private Function<NK_MapStyle> getRecommendedMapStyle;

    @Override
    public int getClassId() {
        return InterfaceId.IF_POSITION.ordinal();
    }

    @Override
    public int getObjectId() {
        return super.getObjectId();
    }

    @Override
    public NK_Coordinates getCoordinates() {
        return getCoordinates.query();
    }

    @Override
    public NK_Distance getAltitude() {
        return getAltitude.query();
    }

    @Override
    public NK_Speed getSpeed() {
        return getSpeed.query();
    }

    @Override
    public float getCourse() {
        // The Float reply is unboxed to a primitive float; getHdop and getSatelliteCount unbox the
        // same way.
        return getCourse.query().floatValue();
    }

    @Override
    public NK_Date getDate() {
        return getDate.query();
    }

    @Override
    public NK_Time getTime() {
        return getTime.query();
    }

    @Override
    public float getHdop() {
        return getHdop.query().floatValue();
    }

    @Override
    public int getSatelliteCount() {
        return getSatelliteCount.query().intValue();
    }

    @Override
    public NK_IStreetSegment getStreetSegment() {
        // The street segment is decoded by StreetSegment.factory and returned through the
        // interface type.
        return getStreetSegment.query();
    }

    @Override
    public NK_MapStyle getRecommendedMapStyle() {
        return getRecommendedMapStyle.query();
    }

    @Override
    public void init(ClientControl c, DataInputStream in) throws IOException {
        super.init(c, in);

        // Inserting or reordering a line below shifts the id of every later accessor.
        int methodId = 0;

        getCoordinates = new Function<>(this, methodId++, Coordinates.factory);
        getAltitude = new Function<>(this, methodId++, Distance.factory);
        getSpeed = new Function<>(this, methodId++, Speed.factory);
        getCourse = new Function<>(this, methodId++, FloatFactory.factory);
        getDate = new Function<>(this, methodId++, Date.factory);
        getTime = new Function<>(this, methodId++, Time.factory);
        // getHdop (id 6) shares FloatFactory with getCourse (id 3), so only the method id tells
        // the two apart.
        getHdop = new Function<>(this, methodId++, FloatFactory.factory);
        getSatelliteCount = new Function<>(this, methodId++, IntegerFactory.factory);
        getStreetSegment = new Function<>(this, methodId++, StreetSegment.factory);
        // A fresh EnumFactory over NK_MapStyle.values() decodes the reply into a map style
        // constant.
        getRecommendedMapStyle = new Function<>(this, methodId++, new EnumFactory<>(NK_MapStyle.values()));
    }
}
