/*
 * Client-side proxy for the result of one drawing: init initiates the result-code Function at
 * once, while the image is fetched only on first request and then kept.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_DrawingResultCode;
import com.rentatec.nk.iface.NK_IDrawingResult;
import com.rentatec.nk.iface.NK_IImage;

import java.io.DataInputStream;
import java.io.IOException;

public class DrawingResult extends ObjectBase
        implements NK_IDrawingResult {

    // public static
    
    public static ResultFactory<DrawingResult> factory = new Factory();
    
    // private

    private Function<Image> getImage;
    
    /**
     * Cache for getImage; it stays null until a query returns a non-null image.
     */
    private NK_IImage image;
    
    private Function<NK_DrawingResultCode> getResultCode;
    
    
    // methods -----------------------------------------------------------
    
    public int getClassId() {
        return InterfaceId.IF_DRAWINGRESULT.ordinal();
    }

    public int getObjectId() {
        return super.getObjectId();
    }

    /**
     * Synchronized so that concurrent first calls query only once; a null reply is not cached, so
     * the next call queries again.
     */
    public synchronized NK_IImage getImage() {
        if (image == null) {
            image = getImage.query();
        }
        return image;
    }

    public NK_DrawingResultCode getResultCode() {
        return getResultCode.get();
    }

    public void init(ClientControl control, DataInputStream in) 
            throws IOException {
        super.init(control, in);
        int index = 0;
        getImage = new Function<Image>(
                this, index++, Image.factory);
        getResultCode = new Function<NK_DrawingResultCode>(
                this, index++, new EnumFactory<NK_DrawingResultCode>(
                        NK_DrawingResultCode.values()));
        // Only the result code is initiated here; getImage stays uninitiated and is reached
        // through query().
        getResultCode.initiate();
    }
    
    // private classes ---------------------------------------------------

    private static class Factory extends ObjectFactory<DrawingResult> {

        public DrawingResult create() {
            return new DrawingResult();
        }
    }
}
