/*
 * A map drawing result whose factory skips a leading byte before reading the object, and whose
 * image is fetched lazily from the Server singleton after a successful drawing.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_DrawingResultCode;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.server.Server;

import java.io.DataInputStream;
import java.io.IOException;

public class MapDrawingResult extends DrawingResult {
    
    public static ResultFactory<DrawingResult> factory =
        new Factory();
    
    private static class Factory implements ResultFactory<DrawingResult> {
        public DrawingResult create(ClientControl c, DataInputStream in)
            throws IOException {
            // The first byte is discarded before init reads the rest of the stream.
            in.readByte();

            MapDrawingResult object = new MapDrawingResult();

            object.init(c, in);
                        
            // An object id of 0 means there is no object, so the factory returns null.
            if (object.getObjectId() == 0)
                object = null;
            else
                object.finalize();

            return object;
        }
    }
    
    private NK_IImage image;
    
    @Override
    public synchronized NK_IImage getImage() {
        // The image is cached once it has been fetched. While the result code is not
        // DRAWING_SUCCESS, null is returned and a later call checks again.
        if (image == null) {
            if (getResultCode() == NK_DrawingResultCode.DRAWING_SUCCESS)
                image = Server.getInstance().getMapImage();
        }

        return image;
    }
}
