package com.rentatec.nk.server;

/**
 * Receives outgoing byte blocks when the server is opened with a dispatcher instead of a port.
 */
public interface Dispatcher {
    /**
     * Data dispatching.
     *
     * @param data bytes to dispatch.
     */
    public boolean dispatch(final byte[] data);
}
