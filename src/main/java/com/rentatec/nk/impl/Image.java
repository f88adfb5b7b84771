/*
 * Acts as the client proxy of a remote image whose size, pixel data and format are fetched ahead
 * of use. init creates three calls and initiates each at once, so all three requests are in flight
 * before any getter runs. The getters use get, which only waits for the reply already requested
 * and sends nothing. Each getter therefore returns the same prefetched value on every call.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_ImageFormat;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Image extends ObjectBase implements NK_IImage
{
    public static ResultFactory<Image> factory = new Factory();
    public static ResultFactory<ObjectArray<NK_IImage>> arrayFactory =
            new ArrayFactory();

    private Function<NK_ScreenCoordinates>  getSize;
    private Function<ImageData>             getData;
    private Function<NK_ImageFormat>        getFormat;
    
    @Override
    public int getClassId()
    {
        return InterfaceId.IF_IMAGE.ordinal();
    }

    @Override
    public int getObjectId()
    {
        return super.getObjectId();
    }
    
    public NK_ScreenCoordinates getSize()
    {
        // If the object id was 0, initiate sent nothing and the call stayed valid, so get returns
        // at once with no result.
        return getSize.get();
    }
    
    public ByteBuffer getData()
    {
        // ImageData decodes the reply; only its ByteBuffer is handed out.
        return getData.get().getData();
    }
    
    public NK_ImageFormat getFormat()
    {
        return getFormat.get();
    }
    
    @Override
    public void init(ClientControl c, DataInputStream in) throws IOException
    {
        super.init(c, in);
        
        int id = 0;
        getSize = new Function<NK_ScreenCoordinates>( this, id++,
                ScreenCoordinates.factory );
        // Each call is initiated right after it is built; initiate skips the send when the object
        // id is 0.
        getSize.initiate();
        getData = new Function<ImageData>( this, id++,
                new ImageData() );
        getData.initiate();
        getFormat = new Function<NK_ImageFormat>( this, id++,
                new EnumFactory<NK_ImageFormat>(NK_ImageFormat.values()) );
        getFormat.initiate();
    }

    /**
     * Produces arrays whose elements are decoded with Image.factory.
     */
    private static class ArrayFactory extends ObjectFactory<ObjectArray<NK_IImage>>
    {
        @Override
        public ObjectArray<NK_IImage> create()
        {
            return new ObjectArray<NK_IImage>( Image.factory );
        }
    }
    
    private static class Factory extends ObjectFactory<Image>
    {
        @Override
        public Image create()
        {
            return new Image();
        }
    }
}
