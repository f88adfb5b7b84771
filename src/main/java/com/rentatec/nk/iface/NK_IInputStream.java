package com.rentatec.nk.iface;

/**
 * Interface to be implemented for file reading.
 */
public interface NK_IInputStream {
    /**
     * Returns true when enough bytes to fill the buffer could be read, otherwise false.
     */
    public boolean read(byte[] data);

}
