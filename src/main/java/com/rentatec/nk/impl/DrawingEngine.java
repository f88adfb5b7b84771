/*
 * Client-side proxy for a drawing engine: init builds one Function per operation at consecutive
 * indices and at once initiates those that return the view control, the auto-map options and the
 * drawing options. Listener attach and detach are keyed by image type, and the main image's
 * results are decoded with the control's map factory instead of DrawingResult.factory.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IAutoMapOptions;
import com.rentatec.nk.iface.NK_IDrawingEngine;
import com.rentatec.nk.iface.NK_IDrawingListener;
import com.rentatec.nk.iface.NK_IDrawingOptions;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_ImageType;

import java.io.DataInputStream;
import java.io.IOException;

public class DrawingEngine extends ObjectBase
        implements NK_IDrawingEngine {

    // public static
    
    public static ResultFactory<DrawingEngine> factory = new Factory();
    
    // private

    private AttachListener attachListener;
    
    private DetachListener detachListener;

    private Function<ViewControl> getViewControl;
    
    private Function<AutoMapOptions> getAutoMapOptions;
    
    private Function<DrawingOptions> getDrawingOptions;
    
    private Function<Boolean> redraw;
    
    private Function<Boolean> setCustomData;
    
    
    // methods -----------------------------------------------------------
    
    public int getClassId() {
        return InterfaceId.IF_DRAWINGENGINE.ordinal();
    }

    public int getObjectId() {
        return super.getObjectId();
    }
    
    /**
     * The image type's ordinal feeds getUniqueId, the same value detachListener passes to
     * DetachListener, so attach and detach for one image type resolve the same unique id;
     * IMAGE_MAIN swaps in the control's map factory for finished-drawing results.
     */
    public boolean attachListener(
            NK_ImageType imageType, NK_IDrawingListener listener) {
        ResultFactory<DrawingResult> factory = DrawingResult.factory;
        if (imageType == NK_ImageType.IMAGE_MAIN) {
            factory = getControl().getMapFactory();
        }
        return attachListener.query(new DrawingListener(
                getUniqueId(imageType.ordinal()), listener, factory));
    }

    public boolean detachListener(NK_ImageType type, 
            NK_IDrawingListener listener) {
        return detachListener.query(listener, type.ordinal());
    }

    /**
     * Reads through get(), which this class uses only on Functions that init has already
     * initiated; redraw and setCustomData use query() instead.
     */
    public NK_IViewControl getViewControl() {
        return getViewControl.get();
    }

    public NK_IAutoMapOptions getAutoMapOptions() {
        return getAutoMapOptions.get();
    }

    public NK_IDrawingOptions getDrawingOptions() {
        return getDrawingOptions.get();
    }

    public boolean redraw() {
        return redraw.query();
    }

    public boolean setCustomData(String data) {
        ArgumentList args = new ArgumentList();
        args.add(data);
        return setCustomData.query(args);
    }


    /**
     * Indices: attach 0, detach 1, view control 2, auto-map options 3, drawing options 4, redraw
     * 5, setCustomData 6; each getter is initiated right after it is built, before the next index
     * is taken.
     */
    public void init(ClientControl control, DataInputStream in) 
            throws IOException {
        super.init(control, in);
        int index = 0;
        attachListener = new AttachListener(this, index++);
        detachListener = new DetachListener(this, index++);
        getViewControl = new Function<ViewControl>(
                this, index++, ViewControl.factory);
        getViewControl.initiate();
        getAutoMapOptions = new Function<AutoMapOptions>(
                this, index++, AutoMapOptions.factory);
        getAutoMapOptions.initiate();
        getDrawingOptions = new Function<DrawingOptions>(
                this, index++, DrawingOptions.factory);
        getDrawingOptions.initiate();
        redraw = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
        setCustomData = new Function<Boolean>(
                this, index++, BooleanFactory.factory);
    }
    
    // private classes ---------------------------------------------------

    private static class Factory extends ObjectFactory<DrawingEngine> {

        public DrawingEngine create() {
            return new DrawingEngine();
        }
    }
}
