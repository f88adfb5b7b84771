/*
 * Client-side proxy for drawing options: every setter and getter packs its arguments, if any, into
 * an ArgumentList and queries a Function at an index fixed by init. Setters return a Boolean
 * result; the map style, POI density and render mode getters decode an enum ordinal through
 * EnumFactory, so the value returned is the constant at that position in the enum's values().
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_DisplayElement;
import com.rentatec.nk.iface.NK_IDrawingOptions;
import com.rentatec.nk.iface.NK_MapStyle;
import com.rentatec.nk.iface.NK_PoiDensity;
import com.rentatec.nk.iface.NK_RenderMode;

import java.io.DataInputStream;
import java.io.IOException;

public class DrawingOptions extends ObjectBase
        implements NK_IDrawingOptions {

    // public static
    
    public static ResultFactory<DrawingOptions> factory = new Factory();
    
    // private

    private Function<Boolean> setVisibility;
    
    private Function<Boolean> getVisibility;
    
    private Function<Boolean> setMapStyle;
    
    private Function<NK_MapStyle> getMapStyle;
    
    private Function<Boolean> setPoiDensity;
    
    private Function<NK_PoiDensity> getPoiDensity;
    
    private Function<Boolean> setRenderMode;
    
    private Function<NK_RenderMode> getRenderMode;
    
    
    // methods -----------------------------------------------------------
    
    public int getClassId() {
        return InterfaceId.IF_DRAWINGOPTIONS.ordinal();
    }

    public int getObjectId() {
        return super.getObjectId();
    }
    
    /**
     * The element goes first and the flag second; getVisibility sends only the element and returns
     * its Boolean reply.
     */
    public boolean setVisibility(NK_DisplayElement element, boolean visible) {
        ArgumentList args = new ArgumentList();
        args.add(element);
        args.add(visible);
        return setVisibility.query(args);
    }

    public boolean getVisibility(NK_DisplayElement element) {
        ArgumentList args = new ArgumentList();
        args.add(element);
        return getVisibility.query(args);
    }

    public boolean setMapStyle(NK_MapStyle style) {
        ArgumentList args = new ArgumentList();
        args.add(style);
        return setMapStyle.query(args);
    }

    /**
     * No arguments are sent; the reply is read as an int and mapped to NK_MapStyle by position.
     */
    public NK_MapStyle getMapStyle() {
        return getMapStyle.query();
    }

    public boolean setPoiDensity(NK_PoiDensity poiDensity) {
        ArgumentList args = new ArgumentList();
        args.add(poiDensity);
        return setPoiDensity.query(args);
    }

    public NK_PoiDensity getPoiDensity() {
        return getPoiDensity.query();
    }

    public boolean setRenderMode(NK_RenderMode mode) {
        ArgumentList args = new ArgumentList();
        args.add(mode);
        return setRenderMode.query(args);
    }

    public NK_RenderMode getRenderMode() {
        return getRenderMode.query();
    }
    
    /**
     * Indices alternate setter then getter: setVisibility 0, getVisibility 1, setMapStyle 2,
     * getMapStyle 3, setPoiDensity 4, getPoiDensity 5, setRenderMode 6, getRenderMode 7;
     * reordering these lines changes which operation each index selects. None of these Functions
     * is initiated here, unlike the getters DrawingEngine builds.
     */
    public void init(ClientControl control, DataInputStream in) 
            throws IOException {
        super.init(control, in);
        int index = 0;
        setVisibility = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
        getVisibility = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
        setMapStyle = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
        // Each EnumFactory holds its own values() array, created once per object when init runs.
        getMapStyle = new Function<NK_MapStyle>(
                this, index++, new EnumFactory<NK_MapStyle>(
                        NK_MapStyle.values()));
        setPoiDensity = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
        getPoiDensity = new Function<NK_PoiDensity>(
                this, index++, new EnumFactory<NK_PoiDensity>(
                        NK_PoiDensity.values()));
        setRenderMode = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
        getRenderMode = new Function<NK_RenderMode>(
                this, index++, new EnumFactory<NK_RenderMode>(
                        NK_RenderMode.values()));
    }
    
    // private classes ---------------------------------------------------

    private static class Factory extends ObjectFactory<DrawingOptions> {

        public DrawingOptions create() {
            return new DrawingOptions();
        }
    }
}
