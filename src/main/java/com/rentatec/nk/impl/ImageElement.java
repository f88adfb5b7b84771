/*
 * Content element for a remote image: accept passes this element to the visitor's visit overload,
 * and getImage asks the remote side for the image once and caches it.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_IContentVisitor;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_IImageElement;

import java.io.DataInputStream;
import java.io.IOException;

public class ImageElement extends ContentElement implements NK_IImageElement
{
    private Function<Image> getImage;
    private NK_IImage image;

    @Override
    public int getClassId()
    {
        return InterfaceId.IF_IMAGEELEMENT.ordinal();
    }

    @Override
    public int getObjectId()
    {
        return super.getObjectId();
    }

    @Override
    public boolean accept(NK_IContentVisitor visitor)
    {
        return visitor.visit( this );
    }
    
    public synchronized NK_IImage getImage()
    {
        // Synchronized so concurrent first calls send one request; a null reply is not cached, so
        // the next call asks again.
        if( image == null )
        {
            image = getImage.query();
        }
        return image;
    }

    @Override
    public void init(ClientControl c, DataInputStream in) throws IOException
    {
        super.init( c, in );
        int id = 0;
        // The only remote call, id 0.
        getImage = new Function<Image>( this, id++, Image.factory );
    }


}
